/*
 * Wraps another PagerAdapter so a ViewPager can scroll through its pages as if they never ended.
 * The pager is given a very large page count. Calls that carry a page position (title, width,
 * instantiate, destroy) are reduced to the wrapped adapter's range with a modulo before being
 * forwarded. Other calls, including data-set observers and saved state, go straight to the wrapped
 * adapter.
 */
package com.dortevel.bridgesmart.home.calculators.calculatorlist;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class InfiniteCyclePagerAdapter extends PagerAdapter {

    /**
     * Source of every real page; getRealAdapter hands back this same instance.
     */
    public final PagerAdapter wrappedAdapter;

    public InfiniteCyclePagerAdapter(PagerAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public int getCount() {
        // Reporting zero for an empty wrapped adapter keeps the pager from asking for positions,
        // which toRealPosition could not map because its modulo would divide by zero.
        if (wrappedAdapter.getCount() == 0) {
            return 0;
        }
        // Large virtual count so the pager appears endless
        return 10000000;
    }

    @Override
    public int getItemPosition(Object object) {
        return wrappedAdapter.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return wrappedAdapter.getPageTitle(toRealPosition(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position is reduced first, so the wrapped adapter builds the page for one of its own
        // indices.
        return wrappedAdapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return wrappedAdapter.isViewFromObject(view, o);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered on the wrapped adapter, so its notifyDataSetChanged reaches the
        // pager without passing through this class.
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public float getPageWidth(int position) {
        return wrappedAdapter.getPageWidth(toRealPosition(position));
    }

    @Override
    public Parcelable saveState() {
        return wrappedAdapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        wrappedAdapter.restoreState(state, loader);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        wrappedAdapter.startUpdate(container);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Destroy uses the same mapping as instantiateItem, so the wrapped adapter gets back the
        // index it created the page for.
        wrappedAdapter.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        wrappedAdapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        wrappedAdapter.setPrimaryItem(container, position, object);
    }

    // Maps a virtual position onto the wrapped adapter's range
    public int toRealPosition(int position) {
        // Requires a wrapped count above zero. With three wrapped pages, virtual position 7 gives
        // 7 % 3 = 1, so positions 1, 4, 7 and so on all show the second page.
        return position % wrappedAdapter.getCount();
    }

    public PagerAdapter getRealAdapter() {
        return wrappedAdapter;
    }

    public void setOnNotifyDataSetChangedListener(OnNotifyDataSetChangedListener onNotifyDataSetChangedListener) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }

    public  static interface OnNotifyDataSetChangedListener {

    }
}
