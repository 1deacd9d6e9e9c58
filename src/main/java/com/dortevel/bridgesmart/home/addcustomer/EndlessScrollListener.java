package com.dortevel.bridgesmart.home.addcustomer;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public int lastFirstVisibleItem = RecyclerView.NO_POSITION;
    public boolean loading = false;
    public int previousTotal = 0;
    public LoadMoreListener loadMoreListener;
    // listener that loads more items
    public interface LoadMoreListener {
        // callback method to be invoked when scrolling reaches
        // the last item
        void onLoadMore();
    }
    /**
     * constructor
     * @param loadMoreListener listener that loads more items
     */
    public EndlessScrollListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        // A larger total means the last page arrived and loading may restart; previousTotal never
        // shrinks, so a shorter list keeps loading blocked until it grows past the old peak.
        if (previousTotal < totalItemCount) {
            previousTotal = totalItemCount;
            loading = false;
        }
        int visibleItemCount = layoutManager.getChildCount();
        int currentFirstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        // Fires once per page and not while scrolling up, e.g. first visible 15 plus 5 visible
        // reaches a total of 20.
        if ((!loading) &&
                currentFirstVisibleItem >= lastFirstVisibleItem &&
                (visibleItemCount + currentFirstVisibleItem) >= totalItemCount) {
            loadMoreListener.onLoadMore();
            loading = true;
        }
        lastFirstVisibleItem = currentFirstVisibleItem;
    }
}
