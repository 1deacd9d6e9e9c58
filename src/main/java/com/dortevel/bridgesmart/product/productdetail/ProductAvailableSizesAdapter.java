/*
 * Shows one row per entry of five parallel string lists, and each row fills five text views with
 * the value at the same index from every list. The holder finds its views once when it is created,
 * so binding only sets text.
 */
package com.dortevel.bridgesmart.product.productdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;

import java.util.ArrayList;

public class ProductAvailableSizesAdapter extends RecyclerView.Adapter<ProductAvailableSizesAdapter.SizesViewHolder> {

    /**
     * All five lists are read by the same index, and getItemCount takes its count from sizes
     * alone, so every other list must hold at least that many entries or onBindViewHolder throws
     * IndexOutOfBoundsException.
     */
    public ArrayList<String> sizes;
    public ArrayList<String> loadIndexes;
    public ArrayList<String> speedSymbols;
    public ArrayList<String> otds;
    public ArrayList<String> standards;

    public ProductAvailableSizesAdapter( ArrayList<String> sizes, ArrayList<String> loadIndexes, ArrayList<String> speedSymbols, ArrayList<String> otds, ArrayList<String> standards) {
        this.sizes = sizes;
        this.loadIndexes = loadIndexes;
        this.speedSymbols = speedSymbols;
        this.otds = otds;
        this.standards = standards;
    }

    @Override
    public void onBindViewHolder(@NonNull SizesViewHolder holder, int position) {
        // For example, position 2 shows sizes.get(2) beside loadIndexes.get(2),
        // speedSymbols.get(2), otds.get(2) and standards.get(2); a list out of step shifts its
        // column against the others.
        holder.sizesText.setText(sizes.get(position));
        holder.loadIndexText.setText(loadIndexes.get(position));
        holder.speedSymbolText.setText(speedSymbols.get(position));
        holder.otdText.setText(otds.get(position));
        holder.standardText.setText(standards.get(position));
    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }

    @NonNull
    @Override
    public SizesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_detail_sizes_items, parent, false);
        return new SizesViewHolder(view);
    }

    public class SizesViewHolder extends RecyclerView.ViewHolder {
        public TextView sizesText;
        public TextView loadIndexText;
        public TextView speedSymbolText;
        public TextView otdText;
        public TextView standardText;
        public SizesViewHolder(@NonNull View itemView) {
            super(itemView);

            sizesText = itemView.findViewById(R.id.sizes);
            loadIndexText = itemView.findViewById(R.id.load_index);
            speedSymbolText = itemView.findViewById(R.id.speed_symbol);
            otdText = itemView.findViewById(R.id.otd);
            standardText = itemView.findViewById(R.id.standard);
        }
    }
}
