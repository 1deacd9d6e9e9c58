/*
 * Shows Item tiles, each with a background drawable, a name and a check mark, and tracks which
 * items are selected in the static selectedGroups list. When CustomerDetailActivity.currentSession
 * is set, binding pre-checks only the item whose id matches the session's "Business Pain Area"
 * filter, and no click handler is installed. Otherwise, a tap toggles the item's membership in
 * selectedGroups and its check mark. Each check change is reported to the listener with the row
 * position.
 */
package com.dortevel.bridgesmart.fleetinfo.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.Item;
import com.dortevel.bridgesmart.fleetinfo.customerdetail.CustomerDetailActivity;

import java.util.ArrayList;

public class BusinessSevenAdapter extends RecyclerView.Adapter<BusinessSevenAdapter.BusinessViewHolder> {

    /**
     * Static, so every instance reads the same list; each constructor call replaces it with an
     * empty one, dropping earlier selections.
     */
    public static ArrayList<Item> selectedGroups;
    /**
     * Drawable resource ids, one per row; its size sets the row count, so items needs at least as
     * many entries or binding throws.
     */
    public ArrayList<Integer> backgroundResources;
    public ArrayList<Item> items;
    public OnItemClickListener clickListener;

    /**
     * Keeps the caller's lists without copying them and starts with no selection.
     */
    public BusinessSevenAdapter(ArrayList<Item> itemsList, ArrayList<Integer> backgroundResources, OnItemClickListener listener, Context context) {
        this.backgroundResources = backgroundResources;
        this.clickListener = listener;
        this.items = itemsList;
        selectedGroups = new ArrayList<>();


    }

    public interface OnItemClickListener {
        void onItemChecked(boolean isChecked,int position);
    }

    @NonNull
    @Override
    public BusinessViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_step_seven_business_items, viewGroup, false);

        return new BusinessViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BusinessViewHolder businessViewHolder, final int i) {
        businessViewHolder.backgroundLayout.setBackgroundResource(backgroundResources.get(i));
        businessViewHolder.nameText.setText(items.get(i).getName());

        // An existing session pre-selects the item stored under "Business Pain Area"
        if (CustomerDetailActivity.currentSession != null) {
            // Clears the check first, because a recycled holder may still show the check from its
            // previous item.
            hideCheck(businessViewHolder);
            // Only the first subcategory's filter data is searched, and each entry is matched by
            // its name.
            for (int j = 0; j < CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().size(); j++) {
                if (CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(j).getName().equals("Business Pain Area")) {
                    // The activity's static flag is set as soon as a "Business Pain Area" entry
                    // exists, whether or not this item matches it.
                    NewSessionActivity.isOptionSelected = true;
                    // Only the id of the first filter name is read.
                    String selectedId = CustomerDetailActivity.currentSession.getSubcategories().get(0).getFilterData().get(j).getFilterNames().get(0).getId().trim();
                    // The stored id is trimmed and compared as text with the item's id. For
                    // example, id " 3 " matches an item whose id is 3.
                    if (!selectedId.isEmpty()&&selectedId.equals(String.valueOf(items.get(i).getId()))) {
                                if (selectedId.contains(String.valueOf(items.get(i).getId()))) {
                                    showCheck(businessViewHolder);
                                    clickListener.onItemChecked(true,i);
                                    // Stops scanning once this item has been matched and checked.
                                    break;
                                } else {
                                    hideCheck(businessViewHolder);
                                    break;
                                }

                    }
                }
            }

        } else {
            // The handler keeps the position i from this bind, so it toggles whichever item was at
            // that position when the row was bound.
            businessViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // contains and remove compare with Item.equals, so selection follows that
                    // equality rather than object identity if Item overrides it.
                    if (selectedGroups.contains(items.get(i))) {
                        selectedGroups.remove(items.get(i));

                        hideCheck(businessViewHolder);
                        clickListener.onItemChecked(false,i);
                    } else {
                        clickListener.onItemChecked(true,i);
                        selectedGroups.add(items.get(i));

                        showCheck(businessViewHolder);
                    }
                }
            });

            // Restores the check from selectedGroups on every bind, since recycled holders would
            // otherwise keep the icon state of their previous item.
            if (selectedGroups.contains(items.get(i))) {

                showCheck(businessViewHolder);
            } else {
                hideCheck(businessViewHolder);
            }
        }
    }

    @Override
    public int getItemCount() {
        return backgroundResources.size();
    }

    public class BusinessViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout backgroundLayout;
        public TextView nameText;
        public ImageView checkImage;

        public BusinessViewHolder(@NonNull View itemView) {
            super(itemView);

            backgroundLayout = itemView.findViewById(R.id.background_business_item_layout);
            nameText = itemView.findViewById(R.id.busines_name_item_text);
            checkImage = itemView.findViewById(R.id.step_seven_business_item_image);
        }
    }

    public final void showCheck(BusinessViewHolder holder) {
        holder.checkImage.setVisibility(View.VISIBLE);
    }

    public final void hideCheck(BusinessViewHolder holder) {
        // INVISIBLE keeps the icon's space, so the row layout does not shift when the check
        // toggles.
        holder.checkImage.setVisibility(View.INVISIBLE);
    }


}
