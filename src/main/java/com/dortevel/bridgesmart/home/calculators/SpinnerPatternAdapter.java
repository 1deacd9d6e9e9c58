/*
 * Shows a list of names in a spinner but reports each selection as its row number rather than its
 * text. The closed spinner and its drop-down both go through bindRow, each with its own platform
 * layout.
 */
package com.dortevel.bridgesmart.home.calculators;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Pattern picker of the calculators: one row per pattern name (index 0 is the caller's
 * placeholder). getItem returns the position, because the calculators parse the selected item as
 * the index into their pattern-name list.
 */
public class SpinnerPatternAdapter extends BaseAdapter {

    public List<String> patterns;

    public SpinnerPatternAdapter(List<String> patterns) {
        this.patterns = patterns;
    }

    @Override
    public int getCount() {
        return patterns.size();
    }

    @Override
    public Object getItem(int position) {
        // The position is boxed to an Integer; for example, picking the third row yields 2.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    public View bindRow(int layout, int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        // The shared list is read on every bind, so edits to it show after notifyDataSetChanged.
        row.setText(patterns.get(position));
        return row;
    }
}
