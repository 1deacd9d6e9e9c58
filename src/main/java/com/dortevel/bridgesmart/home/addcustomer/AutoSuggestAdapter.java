/*
 * Backs an auto-complete dropdown with suggestions supplied from outside, with no matching done
 * here. setSuggestions replaces the contents of the internal list, and the count and item lookups
 * read that list instead of ArrayAdapter's own storage. For any non-null typed text, the filter
 * reports the current suggestions as they are. Publishing then redraws the dropdown when there is
 * at least one suggestion, or invalidates it when there are none.
 */
package com.dortevel.bridgesmart.home.addcustomer;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter extends ArrayAdapter<String> implements Filterable {
    public List<String> suggestions = new ArrayList<>();

    public AutoSuggestAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    public String getSuggestionAt(int position) {
        return suggestions.get(position);
    }

    /**
     * The contents are copied into the existing list, so the list object the filter reports never
     * changes. A null argument throws in addAll.
     */
    public void setSuggestions(List<String> suggestions) {
        this.suggestions.clear();
        this.suggestions.addAll(suggestions);
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Nullable
    @Override
    public String getItem(int i) {
        return suggestions.get(i);
    }

    @NonNull
    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                // performFiltering runs on a worker thread. A null constraint leaves count at 0,
                // so publishResults invalidates the dropdown.
                if (charSequence != null) {
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults filterResults) {
                if (filterResults != null && filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
