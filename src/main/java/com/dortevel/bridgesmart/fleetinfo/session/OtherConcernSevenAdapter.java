/*
 * Lists free-text concerns using the same row layout and view ids as the business-concern list.
 * Each row shows its string and a delete icon. A delete tap removes the string in place from the
 * caller's list, which the adapter holds directly. A row tap reports the row position to the
 * listener.
 */
package com.dortevel.bridgesmart.fleetinfo.session;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;

import java.util.ArrayList;

public class OtherConcernSevenAdapter extends RecyclerView.Adapter<OtherConcernSevenAdapter.OtherConcernViewHolder> {

    /**
     * The caller's own list: the delete icon mutates it, and getItemCount and binding read it.
     */
    public ArrayList<String> concerns;
    public OnItemClickListener clickListener;

    public OtherConcernSevenAdapter(ArrayList<String> concerns, OnItemClickListener listener) {
        this.concerns = concerns;
        this.clickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @NonNull
    @Override
    public OtherConcernViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates without attaching, because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sevenstep_business_concern_items, viewGroup, false);

        return new OtherConcernViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherConcernViewHolder otherConcernViewHolder, int i) {
        // i stays within 0 to concerns.size() - 1, as bounded by getItemCount.
        String text = concerns.get(i);
        otherConcernViewHolder.concernText.setText(text);
    }

    @Override
    public int getItemCount() {
        return concerns.size();
    }

    /**
     * Non-static, so its handlers can change concerns and notify this adapter.
     */
    public class OtherConcernViewHolder extends RecyclerView.ViewHolder {
        public TextView concernText;
        public ImageView deleteView;


        public OtherConcernViewHolder(@NonNull View itemView) {
            super(itemView);
            concernText = itemView.findViewById(R.id.business_concern_text);
            deleteView = itemView.findViewById(R.id.business_concern_delete_view);

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps on a row that has no adapter position (NO_POSITION, -1), which
                    // would otherwise make remove throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Removes by index through ArrayList.remove(int).
                    concerns.remove(getAdapterPosition());
                    OtherConcernSevenAdapter.this.notifyItemRemoved(getAdapterPosition());
                    // Rebinds rows from the removed position onward, so their text follows the
                    // shifted entries.
                    OtherConcernSevenAdapter.this.notifyItemRangeChanged(getAdapterPosition(), concerns.size());

                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the current adapter position unchecked; during a removal animation
                    // it can be NO_POSITION.
                    clickListener.onItemClick(getAdapterPosition());
                }
            });

        }
    }
}
