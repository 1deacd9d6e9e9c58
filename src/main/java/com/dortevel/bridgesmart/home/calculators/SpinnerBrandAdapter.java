/*
 * Builds its own list of names in the brands' order, so row i and selected item i both mean brand
 * i.
 */
package com.dortevel.bridgesmart.home.calculators;

import com.dortevel.bridgesmart.bean.brand.Listingbrand;

import java.util.ArrayList;
import java.util.List;

/**
 * Brand picker of the calculators: one row per stored brand, showing its name. getItem returns the
 * position, because the calculators parse the selected item as the index into their brand list.
 */
public class SpinnerBrandAdapter extends SpinnerPatternAdapter {

    public SpinnerBrandAdapter(List<Listingbrand> brands) {
        super(new ArrayList<String>());
        // An empty brand list gives a spinner with no rows.
        for (Listingbrand brand : brands) {
            patterns.add(brand.getName());
        }
    }
}
