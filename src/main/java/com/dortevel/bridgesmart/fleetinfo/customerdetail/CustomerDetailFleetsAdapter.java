/*
 * Shows a customer's fleets as rows, each with vehicle count, average tyre demand, radial and bias
 * percentages, grids of tyre sizes and brands, and a visiting-card image. One ImageButton owned by
 * the activity switches between showing only the first fleet and all fleets: getItemCount returns
 * 1 while collapsed with more than one fleet, and onBindViewHolder sets the button's tag and icon
 * to match the mode. Tyre sizes and brands arrive as JSON array strings, which setTyreSizes and
 * setBrands parse into new lists for per-row grid adapters. Edit-icon taps go back through
 * FleetItemClickListener with the row's FleetInfo.
 */
package com.dortevel.bridgesmart.fleetinfo.customerdetail;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.FleetInfo;
import com.dortevel.bridgesmart.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;

public class CustomerDetailFleetsAdapter extends RecyclerView.Adapter<CustomerDetailFleetsAdapter.FleetViewHolder> {

    public ArrayList<FleetInfo> fleets;
    public FleetItemClickListener clickListener;
    /**
     * Starts false, so a list of two or more fleets first shows one row; a single fleet ignores
     * it.
     */
    public boolean expanded = false;
    /**
     * Overwritten on every bind, so it only holds the adapter of the last bound row, as
     * tyreBrandAdapter does for brands.
     */
    public CustomerDetailCurrentTyreSizeAdapter currentTyreSizeAdapter;
    /**
     * setTyreSizes and setBrands replace these with new lists on each bind, so every row's grid
     * keeps its own.
     */
    public ArrayList<String> tyreSizes = new ArrayList<>();
    public CustomerDetailTyreBrandInUseAdapter tyreBrandAdapter;
    public ArrayList<String> brands = new ArrayList<>();
    /**
     * The activity's button, not part of any row. Its tag, More or Less, records which mode was
     * last drawn, and the toggle reads it.
     */
    public ImageButton expandButton;

    /**
     * The listener must be a CustomerDetailActivity, which implements FleetItemClickListener.
     */
    public CustomerDetailFleetsAdapter(ArrayList<FleetInfo> fleets, CustomerDetailActivity clickListener, ImageButton expandButton) {
        this.fleets = fleets;
        this.clickListener = clickListener;
        this.expandButton = expandButton;
    }

    @Override
    public void onBindViewHolder(@NonNull FleetViewHolder fleetViewHolder, int i) {
        RequestBuilder<Drawable> builder;
        // With three fleets and expanded false, getItemCount is 1 and only position 0 is bound
        // here. With one fleet this test fails whatever expanded is, so the else branch runs and
        // the tag becomes Less.
        if (fleets.size() > 1 && !expanded) {
            // Collapsed: only the first fleet is shown
            if (i < 1) {
                // The More tag makes the next toggle tap expand.
                expandButton.setTag("More");
                expandButton.setImageResource(R.drawable.ic_expand_more);
                fleetViewHolder.vehicleCountText.setText(fleets.get(i).getTotalVehicles());
                fleetViewHolder.avgDemandText.setText(fleets.get(i).getAvgTyreDemand());
                // Percentages are shown with a % suffix, so a radial count of 60 reads 60%.
                fleetViewHolder.radialPercentText.setText(fleets.get(i).getRadialCount() + "%");
                fleetViewHolder.biasPercentText.setText(fleets.get(i).getBiasCount() + "%");

                // A null value leaves this grid untouched. Otherwise the parsed list gets a new
                // adapter and a GridLayoutManager whose column count comes from
                // Utility.getColumnCount with the grid's context and 180f.
                if (null != fleets.get(i).getCurrentTyreSize()) {
                    setTyreSizes(fleets.get(i).getCurrentTyreSize());
                    int numOfColumns = Utility.getColumnCount(fleetViewHolder.tyreSizesRecyclerView.getContext(), 180f);
                    currentTyreSizeAdapter = new CustomerDetailCurrentTyreSizeAdapter(tyreSizes);
                    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(fleetViewHolder.tyreSizesRecyclerView.getContext(), numOfColumns);
                    fleetViewHolder.tyreSizesRecyclerView.setLayoutManager(layoutManager);
                    fleetViewHolder.tyreSizesRecyclerView.setAdapter(currentTyreSizeAdapter);
                }

                if (null != fleets.get(i).getBrandInUse()) {
                    setBrands(fleets.get(i).getBrandInUse());
                    int numOfColumns = Utility.getColumnCount(fleetViewHolder.brandsRecyclerView.getContext(), 180f);
                    tyreBrandAdapter = new CustomerDetailTyreBrandInUseAdapter(brands);
                    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(fleetViewHolder.brandsRecyclerView.getContext(), numOfColumns);
                    fleetViewHolder.brandsRecyclerView.setLayoutManager(layoutManager);
                    fleetViewHolder.brandsRecyclerView.setAdapter(tyreBrandAdapter);
                }
                // Only a non-empty card value is tried as an image; null or empty falls back to
                // the bundled visiting_card drawable.
                if (null != fleets.get(i).getCustomerVisitingCard() && !fleets.get(i).getCustomerVisitingCard().isEmpty()) {
                    fleetViewHolder.visitingCardView.setPadding(1, 1, 1, 1);
                    String visitingCardPath = fleets.get(i).getCustomerVisitingCard();
                    String path = visitingCardPath;
                    // A value containing the storage prefix is reduced to the text after the
                    // prefix, e.g. the prefix followed by cards/a.jpg passes cards/a.jpg to
                    // Utility.getLocalFilePath. Other values are loaded as given, and a null local
                    // path falls back to the bundled image.
                    if (visitingCardPath.contains("https://cards.storage.example/")) {
                        String uri = visitingCardPath.split("https://cards.storage.example/")[1];
                        path = Utility.getLocalFilePath(uri, Utility.application);
                    }
                    if (null != path) {
                        builder = Glide.with(fleetViewHolder.visitingCardView.getContext().getApplicationContext())
                                .load(path);
                    } else {
                        fleetViewHolder.visitingCardView.setPadding(1, 1, 1, 1);
                        builder = Glide.with(fleetViewHolder.visitingCardView.getContext().getApplicationContext())
                                .load(R.drawable.visiting_card);
                    }
                } else {
                    fleetViewHolder.visitingCardView.setPadding(1, 1, 1, 1);
                    builder = Glide.with(fleetViewHolder.visitingCardView.getContext().getApplicationContext())
                            .load(R.drawable.visiting_card);
                }


            } else {
                // Rows past the first get no binding and skip the image load; getItemCount keeps
                // them from being requested while collapsed.
                return;
            }
        } else {
            // Shows all rows, or the only one. The Less tag tells the toggle that the next tap
            // collapses.
            expandButton.setTag("Less");
            expandButton.setImageResource(R.drawable.ic_expand_less);
            fleetViewHolder.vehicleCountText.setText(fleets.get(i).getTotalVehicles());
            fleetViewHolder.avgDemandText.setText(fleets.get(i).getAvgTyreDemand());
            fleetViewHolder.radialPercentText.setText(fleets.get(i).getRadialCount() + "%");
            fleetViewHolder.biasPercentText.setText(fleets.get(i).getBiasCount() + "%");

            if (null != fleets.get(i).getCurrentTyreSize()) {
                setTyreSizes(fleets.get(i).getCurrentTyreSize());
                int numOfColumns = Utility.getColumnCount(fleetViewHolder.tyreSizesRecyclerView.getContext(), 180f);
                currentTyreSizeAdapter = new CustomerDetailCurrentTyreSizeAdapter(tyreSizes);
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(fleetViewHolder.tyreSizesRecyclerView.getContext(), numOfColumns);
                fleetViewHolder.tyreSizesRecyclerView.setLayoutManager(layoutManager);
                fleetViewHolder.tyreSizesRecyclerView.setAdapter(currentTyreSizeAdapter);
            }

            if (null != fleets.get(i).getBrandInUse()) {
                setBrands(fleets.get(i).getBrandInUse());
                int numOfColumns = Utility.getColumnCount(fleetViewHolder.brandsRecyclerView.getContext(), 180f);
                tyreBrandAdapter = new CustomerDetailTyreBrandInUseAdapter(brands);
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(fleetViewHolder.brandsRecyclerView.getContext(), numOfColumns);
                fleetViewHolder.brandsRecyclerView.setLayoutManager(layoutManager);
                fleetViewHolder.brandsRecyclerView.setAdapter(tyreBrandAdapter);
            }

            if (null != fleets.get(i).getCustomerVisitingCard() && !fleets.get(i).getCustomerVisitingCard().isEmpty()) {
                fleetViewHolder.visitingCardView.setPadding(1, 1, 1, 1);
                String visitingCardPath = fleets.get(i).getCustomerVisitingCard();
                String path = visitingCardPath;
                if (visitingCardPath.contains("https://cards.storage.example/")) {
                    String uri = visitingCardPath.split("https://cards.storage.example/")[1];
                    path = Utility.getLocalFilePath(uri, Utility.application);
                }
                if (null != path) {
                    // Unlike the collapsed branch, this one calls Utility.refreshDownloads before
                    // loading a found path, and shows the bundled card image as a placeholder
                    // while the path loads.
                    Utility.refreshDownloads();
                    builder = Glide.with(fleetViewHolder.visitingCardView.getContext().getApplicationContext())
                            .load(path)
                            .placeholder(R.drawable.visiting_card);
                } else {
                    fleetViewHolder.visitingCardView.setPadding(1, 1, 1, 1);
                    builder = Glide.with(fleetViewHolder.visitingCardView.getContext().getApplicationContext())
                            .load(R.drawable.visiting_card);
                }
            } else {
                fleetViewHolder.visitingCardView.setPadding(1, 1, 1, 1);
                builder = Glide.with(fleetViewHolder.visitingCardView.getContext().getApplicationContext())
                        .load(R.drawable.visiting_card);
            }
        }
        // Every path that reaches this line has set builder. Each image gets corners rounded to a
        // 30-pixel radius.
        builder.transform(new RoundedCorners(30)).into(fleetViewHolder.visitingCardView);
    }

    /**
     * Expects a JSON array string, e.g. ["10.00-20","295/80R22.5"] gives two entries. A new list
     * is made first, so null or invalid input leaves it empty, and add(i, ...) always appends.
     */
    public final void setTyreSizes(String tyreSizesValue) {
        tyreSizes = new ArrayList<>();
        try {

            JSONArray jsonArray = new JSONArray(tyreSizesValue);
            for (int i = 0; i < jsonArray.length(); i++) {
                String arrayItem = jsonArray.getString(i);
                tyreSizes.add(i, arrayItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // For example, 0 fleets give 0, and 1 fleet gives 1 whatever expanded is. Three fleets
        // give 1 while collapsed and 3 when expanded.
        if (fleets.size() > 1 && !expanded) {
            return 1;
        }
        return fleets.size();
    }

    @NonNull
    @Override
    public FleetViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.customer_detail_fleet_items, viewGroup, false);
        return new FleetViewHolder(view);
    }

    public class FleetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView editIcon, vehicleCountText, avgDemandText, radialPercentText, biasPercentText;
        public RecyclerView tyreSizesRecyclerView, brandsRecyclerView;
        public ImageView visitingCardView;


        public FleetViewHolder(@NonNull View itemView) {
            super(itemView);
            editIcon = itemView.findViewById(R.id.edit_icon);
            vehicleCountText = itemView.findViewById(R.id.total_no_vehicle_count);
            avgDemandText = itemView.findViewById(R.id.avg_tyre_demand_count);
            radialPercentText = itemView.findViewById(R.id.radial_persent);
            biasPercentText = itemView.findViewById(R.id.bias_persent);
            tyreSizesRecyclerView = itemView.findViewById(R.id.tyre_sizes_recyclerView);
            brandsRecyclerView = itemView.findViewById(R.id.brand_in_use_recyclerView);
            visitingCardView = itemView.findViewById(R.id.visiting_card_view);
            editIcon.setOnClickListener(this);
            // Each holder created sets a listener on the same shared button, replacing the one
            // before. Each version only touches adapter fields, so whichever was set last behaves
            // the same.
            expandButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The tag from the last bind decides the mode: Less, meaning all rows or a
                    // single fleet, collapses, and anything else expands. The rebind that follows
                    // rewrites the tag and icon from the new mode.
                    if (expandButton.getTag().equals("Less")) {
                        expanded = false;
                        expandButton.setImageResource(R.drawable.ic_expand_less);
                    } else {
                        expanded = true;
                        expandButton.setImageResource(R.drawable.ic_expand_more);
                    }
                    CustomerDetailFleetsAdapter.this.getItemCount();
                    // Makes the list ask getItemCount again and rebind, so the row count switches
                    // between 1 and all fleets.
                    CustomerDetailFleetsAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The tapped row's current adapter position picks the FleetInfo passed to the
            // listener.
            int position = getAdapterPosition();
            clickListener.onFleetItemClick(fleets.get(position));
        }
    }

    public interface FleetItemClickListener {
        /**
         * CustomerDetailActivity implements this and opens the fleet edit screen with the tapped
         * fleet and the customer id.
         */
        void onFleetItemClick(FleetInfo fleetInfo);
    }

    /**
     * Same parsing rules as setTyreSizes, filling a new brands list.
     */
    public final void setBrands(String tyreBrands) {
        brands = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(tyreBrands);
            for (int i = 0; i < jsonArray.length(); i++) {
                String arrayItem = jsonArray.getString(i);
                brands.add(i, arrayItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
