/*
 * RecyclerView adapter that shows tyre sizes as text, one item per AvailableTyre, but never more
 * than the first two entries of its list. ProductListAdapter creates one for each product row it
 * binds.
 */
package com.dortevel.bridgesmart.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.productlistdata.AvailableTyre;

import java.util.List;

public class ProductAvailableTyreAdapter extends RecyclerView.Adapter<ProductAvailableTyreAdapter.ProductAvailableTyreViewHolder> {

    /**
     * Kept by reference rather than copied, so later changes by the caller show on the next bind.
     */
    public List<AvailableTyre> tyres;

    public ProductAvailableTyreAdapter(List<AvailableTyre> availableTyre) {
        tyres = availableTyre;
    }

    @Override
    public ProductAvailableTyreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_avilable_tyresize_items, parent, false);

        return new ProductAvailableTyreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductAvailableTyreViewHolder holder, int position) {
        holder.sizeText.setText(tyres.get(position).getSize());

    }

    /**
     * Worked numbers: 5 sizes give 2 items, 1 size gives 1 and an empty list gives 0, so only
     * indexes 0 and 1 are ever bound.
     */
    @Override
    public int getItemCount() {

        // at most two sizes are shown per product
        if(tyres.size()>1){
            return 2;
        }
        return tyres.size();
    }

    public class ProductAvailableTyreViewHolder extends RecyclerView.ViewHolder {
        public TextView sizeText;

        public ProductAvailableTyreViewHolder(View itemView) {
            super(itemView);

            sizeText = itemView.findViewById(R.id.product_available_size_size);
        }
    }

}
