/*
 * Shows one row per brand string. Each row inflates the shared tyre-size-and-brand item layout and
 * puts the string in its single text view. The row count always equals the list's current size.
 */
package com.dortevel.bridgesmart.fleetinfo.customerdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;

import java.util.ArrayList;

/**
 * @info CustomerDetailTyreBrandInUseAdapter is responsible for:
 * - Displaying a list of tyre brands in use for a fleet **/

public class CustomerDetailTyreBrandInUseAdapter extends RecyclerView.Adapter<CustomerDetailTyreBrandInUseAdapter.TyreBrandViewHolder> {
    /**
     * Kept as given; getItemCount and onBindViewHolder both read it directly.
     */
    public ArrayList<String> brands;

    public CustomerDetailTyreBrandInUseAdapter(ArrayList<String> brands) {
        this.brands = brands;
    }

    @Override
    public void onBindViewHolder(@NonNull TyreBrandViewHolder tyreBrandViewHolder, int i) {
        // Position i indexes the list directly, so rows keep the list's order.
        tyreBrandViewHolder.brandText.setText(brands.get(i));
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    @NonNull
    @Override
    public TyreBrandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customer_detail_fleet_tyresize_and_brands_items, parent, false);


        return new TyreBrandViewHolder(view);
    }

    public class TyreBrandViewHolder extends RecyclerView.ViewHolder {

        public TextView brandText;

        public TyreBrandViewHolder(@NonNull View itemView) {
            super(itemView);
            // Found once per holder and reused each time the holder is rebound.
            brandText = itemView.findViewById(R.id.tyre_size_and_brand);
        }
    }
}
