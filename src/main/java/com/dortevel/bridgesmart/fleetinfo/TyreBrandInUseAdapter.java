/*
 * Shows a list of tyre brand strings in a RecyclerView, one inflated row per entry, and lets the
 * user remove a row with its delete icon. The adapter keeps the caller's list reference and
 * removes entries from it directly, so the caller's list shrinks too. A tap elsewhere on the row
 * reports the holder's adapter position to the listener given at construction.
 */
package com.dortevel.bridgesmart.fleetinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;

import java.util.ArrayList;

public class TyreBrandInUseAdapter extends RecyclerView.Adapter<TyreBrandInUseAdapter.TyreBrandViewHolder> {

    public ArrayList<String> tyreBrands;
    public TyreBrandInUseAdapter.OnItemClickListener itemClickListener;

    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }

    public TyreBrandInUseAdapter(ArrayList<String> tyreBrands, TyreBrandInUseAdapter.OnItemClickListener itemClickListener) {
        this.tyreBrands = tyreBrands;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(TyreBrandInUseAdapter.TyreBrandViewHolder holder, final int position) {

        // The row shows the string at its position, unchanged.
        holder.brandText.setText(tyreBrands.get(position));

    }

    @Override
    public int getItemCount() {
        return tyreBrands.size();
    }

    @Override
    public TyreBrandInUseAdapter.TyreBrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.fleet_tyresize_and_brands_items, parent, false);
        return new TyreBrandInUseAdapter.TyreBrandViewHolder(listItem);
    }

    /**
     * The class is non-static so its click listeners can reach the adapter's list, its listener
     * and its notify methods.
     */
    public class TyreBrandViewHolder extends RecyclerView.ViewHolder {

        public TextView brandText;
        public ImageView deleteButton;

        public TyreBrandViewHolder(View itemView) {
            super(itemView);
            brandText = itemView.findViewById(R.id.tyre_size_and_brand);
            deleteButton = itemView.findViewById(R.id.delete_view);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the holder has no adapter position any more once its item is removed
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The list is changed before the notifications, so the rows after the removed
                    // one move down by one position and are bound again. For example, removing
                    // position 1 from three brands leaves two, and the former third row is rebound
                    // at position 1.
                    tyreBrands.remove(position);
                    TyreBrandInUseAdapter.this.notifyItemRemoved(position);
                    TyreBrandInUseAdapter.this.notifyItemRangeChanged(position, tyreBrands.size());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not at bind time, so it stays correct
                    // after earlier rows are removed.
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
