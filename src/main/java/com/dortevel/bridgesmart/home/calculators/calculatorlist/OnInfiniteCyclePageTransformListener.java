/*
 * Callback pair that receives a page view and its float position, for ordinary pages and for edge
 * pages.
 */
package com.dortevel.bridgesmart.home.calculators.calculatorlist;

import android.view.View;

public interface OnInfiniteCyclePageTransformListener {
    void transformPage(View view, float position);

    void transformEdgePage(View view, float position);
}
