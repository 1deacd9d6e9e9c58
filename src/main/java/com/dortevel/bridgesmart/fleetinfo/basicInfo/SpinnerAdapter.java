/*
 * Feeds a spinner from a list of strings. The closed spinner and its drop-down show the same
 * label, each through the platform's standard layout for that place.
 */
package com.dortevel.bridgesmart.fleetinfo.basicInfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter over a list of labels (state or city names, placeholder at position 0). The
 * list is held, not copied, so callers edit it in place and then call notifyDataSetChanged.
 */
public class SpinnerAdapter extends BaseAdapter {

    public List<String> labels;

    public SpinnerAdapter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows instead of failing.
        return labels == null ? 0 : labels.size();
    }

    @Override
    public String getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when labels are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindLabel(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindLabel(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bindLabel(int position, View convertView, ViewGroup parent, int layoutId) {
        View view = convertView;
        if (view == null) {
            // A recycled row is reused as it is and only a missing one is inflated; the cast below
            // holds because both platform layouts are a single TextView.
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        ((TextView) view).setText(getItem(position));
        return view;
    }
}
