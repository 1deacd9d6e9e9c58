/*
 * Binds the tyre sizes from StepSixSession into grid rows, each with a label and a selection mark.
 * In an editable session, row taps go to the listener, and the tapped index is stored in the
 * static selectedPosition, which onBindViewHolder compares against each position. When
 * CustomerDetailActivity holds a current session, rows get no tap handler. Instead each view
 * holder, as it is built, copies the stored "Current Tyre Size" id into selectedSize, and binding
 * marks the row with that id.
 */
package com.dortevel.bridgesmart.fleetinfo.session;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.launch.FilterNameStep6;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;

import java.util.List;

public class StepSixTyreSizesAdapter extends RecyclerView.Adapter<StepSixTyreSizesAdapter.TyreSizeViewHolder> {
    public List<FilterNameStep6> items;
    /**
     * Id of the stored tyre size as text; it stays empty unless a view holder copied it from the
     * current session.
     */
    public String selectedSize = "";
    /**
     * Static so the marked row survives a new adapter being built. NO_POSITION marks no row, and
     * StepSixSession resets it whenever the list is reloaded.
     */
    public static int selectedPosition = RecyclerView.NO_POSITION;
    public OnItemClickListener itemClickListener;

    /**
     * Takes StepSixSession itself rather than any listener, and keeps it as the target for row
     * taps.
     */
    public StepSixTyreSizesAdapter(List<FilterNameStep6> items, StepSixSession stepSixSession) {
        this.items = items;
        itemClickListener = stepSixSession;
    }

    @Override
    public TyreSizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_step_six_items, parent, false);
        return new TyreSizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TyreSizeViewHolder holder, int position) {
        if (selectedPosition == RecyclerView.NO_POSITION || selectedPosition != position) {
            holder.selectionMarkImage.setVisibility(View.GONE);
        } else {
            holder.selectionMarkImage.setVisibility(View.VISIBLE);
        }
        // Runs after the position check, so in a stored session the row whose id matches
        // selectedSize is marked as well, and its id is written back to
        // StepSixSession.selectedTyreId.
        if (!selectedSize.isEmpty()) {
            if (selectedSize.equals(String.valueOf(items.get(position).getId()))) {
                holder.selectionMarkImage.setVisibility(View.VISIBLE);
                StepSixSession.selectedTyreId = items.get(position).getId();
            }
        }
        holder.labelTextView.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Not static, so the holder can write the adapter's selectedSize and call notifyItemChanged on
     * it.
     */
    public class TyreSizeViewHolder extends RecyclerView.ViewHolder {
        public TextView labelTextView;
        public ImageView selectionMarkImage;

        public TyreSizeViewHolder(View itemView) {
            super(itemView);
            labelTextView = itemView.findViewById(R.id.step_six_text_view);
            selectionMarkImage = itemView.findViewById(R.id.selection_mark);
            // Starts invisible; onBindViewHolder then sets GONE or VISIBLE for whichever position
            // is bound.
            selectionMarkImage.setVisibility(View.INVISIBLE);
            if (CustomerDetailActivity.currentSession != null) {
                // Only the first subcategory's filter data is searched. The entry named "Current
                // Tyre Size" supplies the trimmed id of its first filter name and marks the step
                // as answered.
                for (int i = 0; i < CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().size(); i++) {
                    if (CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(i).getName().equals("Current Tyre Size")) {
                        NewSessionActivity.isOptionSelected = true;
                        selectedSize = CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(i).getFilterNames().get(0).getId().trim();
                    }
                }
            } else {
                // Only editable sessions get a tap handler, so rows of a stored session cannot
                // change the choice.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(getAdapterPosition());
                        // The tapped row is marked at once, without waiting for a rebind.
                        selectionMarkImage.setVisibility(View.VISIBLE);
                        // The old position is handed to notifyItemChanged and replaced only when a
                        // different row is tapped.
                        if (selectedPosition != getAdapterPosition()) {
                            StepSixTyreSizesAdapter.this.notifyItemChanged(selectedPosition);
                            selectedPosition = getAdapterPosition();
                        }
                    }
                });
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
