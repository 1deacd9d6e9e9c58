/*
 * RecyclerView adapter for the product grid. Each row shows a product's name and image, a
 * swipeable pager of its benefits with a tab indicator, and a nested grid of its tyre sizes.
 * Benefits and sizes are read from BridgeSmartDatabaseHandler by product id each time a row is
 * bound. Row taps go by position to OnItemClickListener, which ProductList implements to open the
 * product's details.
 */
package com.dortevel.bridgesmart.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.productlistdata.AvailableTyre;
import com.dortevel.bridgesmart.bean.productlistdata.Benefit;
import com.dortevel.bridgesmart.bean.productlistdata.Listing;
import com.dortevel.bridgesmart.database.BridgeSmartDatabaseHandler;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductListViewHolder> {


    public List<Listing> listings;
    /**
     * These fields hold only the data and adapters of the most recently bound row; each bind
     * overwrites them.
     */
    public List<AvailableTyre> availableTyres;
    public List<Benefit> benefits;
    public OnItemClickListener listener;
    public ProductAvailableTyreAdapter tyreAdapter;
    public ProductPagerAdapter pagerAdapter;
    public BridgeSmartDatabaseHandler dbHandler;

    /**
     * Receives the adapter position of a tapped row; ProductList uses it to index the same
     * listings list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The context is used only to open the database handler, and the list is kept by reference.
     */
    public ProductListAdapter(Context context, List<Listing> truckListing,OnItemClickListener listener) {
        listings = truckListing;
        dbHandler = new BridgeSmartDatabaseHandler(context);
        this.listener = listener;
    }

    @Override
    public ProductListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item, parent, false);
        return new ProductListViewHolder(view);
    }

    /**
     * Two database reads happen on every bind, including when a recycled row scrolls back into
     * view, on the main thread where RecyclerView binds.
     */
    @Override
    public void onBindViewHolder(ProductListViewHolder holder, int position) {
        holder.tyreName.setText(listings.get(position).getProductName());
        availableTyres=dbHandler.getAvailableTyres(String.valueOf(listings.get(position).getProductId()));
        benefits=dbHandler.getBenefits(String.valueOf(listings.get(position).getProductId()));

        // A null or empty image string skips the Glide load. DiskCacheStrategy.ALL keeps both the
        // original download and the resized result on disk, and the application context ties the
        // request to the app rather than to the row's activity.
        if (listings.get(position).getImage()!=null) {
            if (!listings.get(position).getImage().isEmpty()) {

                Glide.with(holder.tyreImage.getContext().getApplicationContext()).load(listings.get(position).getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.tyreImage);

            }
        }

        // With autoRefresh true, setupWithViewPager makes the indicator rebuild its tabs whenever
        // the pager's adapter changes.
        if (benefits!=null) {
            pagerAdapter = new ProductPagerAdapter(holder.benefitPager.getContext(), benefits);
            holder.benefitPager.setAdapter(pagerAdapter);
            holder.indicator.setupWithViewPager(holder.benefitPager, true);
        }
        // Sizes use a two-column vertical staggered grid, and ProductAvailableTyreAdapter shows at
        // most two of them, so they fill a single row.
        if (availableTyres!=null){

            tyreAdapter = new ProductAvailableTyreAdapter(availableTyres);
            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            holder.sizeRecycler.setLayoutManager(gridLayoutManager);
            holder.sizeRecycler.setAdapter(tyreAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return listings.size();
    }

    public class ProductListViewHolder extends RecyclerView.ViewHolder {
        public ImageView tyreImage;
        public TextView tyreName;
        public ViewPager benefitPager;
        public TabLayout indicator;
        public RecyclerView sizeRecycler;

        public ProductListViewHolder(View itemView) {
            super(itemView);
            tyreImage=itemView.findViewById(R.id.tyre_image);
            tyreName = itemView.findViewById(R.id.tyre_name_text);
            benefitPager=itemView.findViewById(R.id.textPager);
            indicator = itemView.findViewById(R.id.indicatorImage);
            sizeRecycler=itemView.findViewById(R.id.tyre_size_recyclerView);
            // The position is read at click time rather than at bind time, so it stays correct
            // after items move.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
