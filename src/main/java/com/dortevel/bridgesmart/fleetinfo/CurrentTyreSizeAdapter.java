/*
 * Shows a list of tyre size strings as RecyclerView rows, each inflated from one shared layout
 * that holds a text and a delete icon. The adapter keeps the caller's list by reference, so a
 * delete here removes the entry from that same list. Row taps go to OnItemClickListener with the
 * row position.
 */
package com.dortevel.bridgesmart.fleetinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;

import java.util.ArrayList;

public class CurrentTyreSizeAdapter extends RecyclerView.Adapter<CurrentTyreSizeAdapter.TyreSizeViewHolder> {
    // declare fields
    public ArrayList<String> tyreSizes;
    public OnItemClickListener itemClickListener;

    public CurrentTyreSizeAdapter(ArrayList<String> tyreSizes,OnItemClickListener listener) {
        this.tyreSizes = tyreSizes;
        this.itemClickListener=listener;

    }

    @NonNull
    @Override
    public TyreSizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.fleet_tyresize_and_brands_items, parent, false);

        return new TyreSizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TyreSizeViewHolder holder, int position) {

        String tyreSize = tyreSizes.get(position);
        holder.tyreSizeText.setText(tyreSize);
    }

    @Override
    public int getItemCount() {
        return tyreSizes.size();
    }


    /**
     * Non-static, so the click handlers can reach tyreSizes and the adapter's notify methods.
     */
    public class TyreSizeViewHolder extends RecyclerView.ViewHolder {

        public TextView tyreSizeText;
        public ImageView deleteButton;

        public TyreSizeViewHolder(@NonNull View itemView) {
            super(itemView);
            tyreSizeText = itemView.findViewById(R.id.tyre_size_and_brand);
            deleteButton = itemView.findViewById(R.id.delete_view);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the holder has no adapter position any more once its item is removed
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The list shrinks first and the view is then told which rows moved. For [A,
                    // B, C], deleting B removes index 1, and notifyItemRangeChanged(1, 2) rebinds
                    // the rows that shifted up.
                    tyreSizes.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position,tyreSizes.size());
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position goes to the listener exactly as getAdapterPosition returns it,
                    // which is RecyclerView.NO_POSITION (-1) while the holder has no row.
                    itemClickListener.onTyreSizeItemClick(getAdapterPosition());
                }
            });
        }
    }
    public interface OnItemClickListener {
        void onTyreSizeItemClick(int position);
    }
}
