/*
 * Makes a standard ViewPager feel endless: the adapter the caller hands in is served through a
 * wrapper, and the pager opens on a far virtual position without a scroll animation.
 */
package com.dortevel.bridgesmart.home.calculators.calculatorlist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Horizontal pager that cycles endlessly: the adapter it is given is wrapped in an
 * InfiniteCyclePagerAdapter, which folds the virtual positions back onto the real pages.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {

    // Virtual start = real page 0 after this many full cycles, so the user can swipe both ways.
    // Kept moderate because the pager scrolls by page width times position in int pixels.
    public static final int START_CYCLES = 1000;

    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(new InfiniteCyclePagerAdapter(adapter));
        // Example: 4 pages give start item 4000. The count is read here, so pages added later do
        // not move the start, and an empty adapter starts at 0.
        setCurrentItem(adapter.getCount() * START_CYCLES, false);
    }
}
