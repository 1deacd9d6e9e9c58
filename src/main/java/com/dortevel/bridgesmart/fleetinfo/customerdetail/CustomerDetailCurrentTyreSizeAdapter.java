/*
 * Renders a list of strings as one text cell each; the fleets adapter uses it for each fleet row's
 * tyre-size grid. getItemCount is the list size, so an empty list renders no cells. Each cell
 * inflates the shared size-and-brand item layout and shows the string at its position in that
 * layout's single text view.
 */
package com.dortevel.bridgesmart.fleetinfo.customerdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;

import java.util.ArrayList;

/**
 * One cell per string. The list is held by reference, not copied; the fleets adapter gives each
 * row's instance a list of its own.
 */
public class CustomerDetailCurrentTyreSizeAdapter extends RecyclerView.Adapter<CustomerDetailCurrentTyreSizeAdapter.CurrentTyreSizeViewHolder> {
    public ArrayList<String> tyreSizes;

    public CustomerDetailCurrentTyreSizeAdapter(ArrayList<String> tyreSizes) {
        this.tyreSizes = tyreSizes;
    }

    @Override
    public void onBindViewHolder(CurrentTyreSizeViewHolder currentTyreSizeViewHolder, int i) {
        currentTyreSizeViewHolder.tyreSizeText.setText(tyreSizes.get(i));
    }

    @Override
    public int getItemCount() {
        return tyreSizes.size();
    }

    @Override
    public CurrentTyreSizeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.customer_detail_fleet_tyresize_and_brands_items, viewGroup, false);
        return new CurrentTyreSizeViewHolder(view);
    }


    public class CurrentTyreSizeViewHolder extends RecyclerView.ViewHolder {
        public TextView tyreSizeText;

        public CurrentTyreSizeViewHolder(View itemView) {
            super(itemView);
            tyreSizeText = itemView.findViewById(R.id.tyre_size_and_brand);
        }
    }
}
