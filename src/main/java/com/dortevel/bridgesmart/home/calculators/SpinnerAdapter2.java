package com.dortevel.bridgesmart.home.calculators;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortevel.bridgesmart.bean.brand.Listingbrand;

import java.util.List;

/**
 * Brand picker of the calculators: one row per stored brand, showing its name. getItem returns the
 * position, because the calculators parse the selected item as the index into their brand list.
 */
public class SpinnerAdapter2 extends BaseAdapter {

    public List<Listingbrand> brands;

    public SpinnerAdapter2(List<Listingbrand> brands) {
        this.brands = brands;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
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
        row.setText(brands.get(position).getName());
        return row;
    }
}
