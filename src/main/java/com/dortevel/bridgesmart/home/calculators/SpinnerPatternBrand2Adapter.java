/*
 * A separate type for the second brand's pattern spinner, with all of its behaviour taken from
 * SpinnerPatternAdapter.
 */
package com.dortevel.bridgesmart.home.calculators;

import java.util.List;

/**
 * Pattern picker for the fuel calculator's second brand; same rows and items as
 * SpinnerPatternAdapter.
 */
public class SpinnerPatternBrand2Adapter extends SpinnerPatternAdapter {

    public SpinnerPatternBrand2Adapter(List<String> patterns) {
        super(patterns);
    }
}
