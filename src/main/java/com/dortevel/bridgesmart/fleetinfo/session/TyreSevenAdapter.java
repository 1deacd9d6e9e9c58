/*
 * Binds tyre rows for a RecyclerView, each with a background drawable from backgroundResIds, a
 * name from items and a check image. When CustomerDetailActivity.currentSession is set, rows are
 * only displayed, with the tyre stored under the "Tyre Pain Area" filter checked. Otherwise taps
 * toggle rows in selectedItems and report each change to the OnItemClickListener. Holders are
 * recycled, so every bind sets the checkmark again from that state.
 */
package com.dortevel.bridgesmart.fleetinfo.session;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.ItemTyreseven;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;

import java.util.ArrayList;

public class TyreSevenAdapter extends RecyclerView.Adapter<TyreSevenAdapter.TyreViewHolder> {

    public ArrayList<Integer> backgroundResIds;
    /**
     * Holds the items checked in edit mode for the adapter's whole life, so checks survive
     * scrolling and rebinding.
     */
    public ArrayList<ItemTyreseven> selectedItems;
    public ArrayList<ItemTyreseven> items;
    public OnItemClickListener itemClickListener;

    /**
     * The row count comes from backgroundResIds, so items must be at least that long.
     */
    public TyreSevenAdapter(ArrayList<Integer> backgroundResIds, ArrayList<ItemTyreseven> items, OnItemClickListener listener) {
        this.backgroundResIds = backgroundResIds;
        this.itemClickListener = listener;
        this.items = items;
        selectedItems = new ArrayList<>();
    }

    @Override
    public TyreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_step_seven_tyre_items, parent, false);

        return new TyreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TyreViewHolder holder, int position) {
        holder.backgroundLayout.setBackgroundResource(backgroundResIds.get(position));
        holder.nameText.setText(items.get(position).getName());
        // View mode looks for the "Tyre Pain Area" filter in the first subcategory and marks the
        // row whose id equals that filter's first name id. No click listener is attached in
        // this mode.
        if (CustomerDetailActivity.currentSession != null) {
            // Hidden first so that a recycled holder does not keep a check from the row it showed
            // before.
            hideCheckmark(holder);
            // Requires the session to have at least one subcategory, and the matching filter to
            // have at least one filter name, or get(0) throws.
            for (int i = 0; i < CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().size(); i++) {
                if (CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(i).getName().equals("Tyre Pain Area")) {
                    // Set as soon as the filter exists, even when its id matches no row.
                    NewSessionActivity.isOptionSelected = true;
                    String selectedTyre = CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(i).getFilterNames().get(0).getId();
                    // Matching is by exact string, so id "3" matches id 3 only. The loop stops
                    // at the first matching filter.
                    if (!selectedTyre.isEmpty() && selectedTyre.equals(String.valueOf(items.get(position).getId()))) {
                        if (selectedTyre.contains(String.valueOf(items.get(position).getId()))) {
                            showCheckmark(holder);
                            // Runs on every bind of the matching row, so the listener can get
                            // repeated true calls as that row scrolls back into view.
                            itemClickListener.onSelectionChanged(true, position);
                        } else {
                            hideCheckmark(holder);
                        }
                        break;
                    }
                }

            }
        } else {

            // A new listener replaces the old one on each bind, so the captured position is the
            // one this holder was last bound to.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedItems holds the tapped rows' items, so each row toggles on its own.
                    if (selectedItems.contains(items.get(position))) {
                        selectedItems.remove(items.get(position));
                        hideCheckmark(holder);
                        itemClickListener.onSelectionChanged(false, position);
                    } else {
                        selectedItems.add(items.get(position));
                        showCheckmark(holder);
                        itemClickListener.onSelectionChanged(true, position);
                    }
                }
            });

            // Restores this row's check state on every bind, since a recycled holder may come from
            // another row.
            if (selectedItems.contains(items.get(position))) {
                showCheckmark(holder);
            } else {
                hideCheckmark(holder);
            }
        }

    }

    @Override
    public int getItemCount() {
        return backgroundResIds.size();
    }

    public final void showCheckmark(TyreViewHolder holder) {
        holder.checkImage.setVisibility(View.VISIBLE);
    }

    public final void hideCheckmark(TyreViewHolder holder) {
        // INVISIBLE keeps the image's space in the layout, so the row does not shift when the
        // check changes.
        holder.checkImage.setVisibility(View.INVISIBLE);
    }

    public interface OnItemClickListener {
        /**
         * isChecked is the new state of the row at position; in view mode it is only ever called
         * with true.
         */
        void onSelectionChanged(boolean isChecked, int position);
    }

    /**
     * Looks up the row's views once per holder, so binding does not search the view tree again.
     */
    public class TyreViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public FrameLayout backgroundLayout;
        public TextView nameText;
        public ImageView checkImage;
        public TyreViewHolder(@NonNull View itemView) {
            super(itemView);

            rootView = itemView;
            backgroundLayout = itemView.findViewById(R.id.background_tyre_item_layout);
            nameText = itemView.findViewById(R.id.tyre_name_item_text);
            checkImage = itemView.findViewById(R.id.step_seven_tyre_item_image);
        }
    }
}
