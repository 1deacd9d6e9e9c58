/*
 * PagerAdapter for a ViewPager that shows one page per Benefit, each a text view holding the
 * benefit's text. The page view itself serves as the key object: instantiateItem adds it to the
 * container and returns it, isViewFromObject compares by identity, and destroyItem removes it
 * again.
 */
package com.dortevel.bridgesmart.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.productlistdata.Benefit;

import java.util.List;

public class ProductPagerAdapter extends PagerAdapter {

    public LayoutInflater inflater;
    public List<Benefit> benefits;
    public Context context;

    /**
     * The inflater comes from the given context's system service, so pages are inflated with that
     * context's theme.
     */
    public ProductPagerAdapter(Context mContext, List<Benefit> benefitList) {

        context = mContext;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        benefits = benefitList;

    }

    @Override
    public int getCount() {
        return benefits.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with attachToRoot false and then added explicitly, because PagerAdapter leaves
        // adding the page to the container to this method.
        View itemView = inflater.inflate(R.layout.product_pager_row_slider, container, false);
        TextView benefitText = itemView.findViewById(R.id.product_benefit_textView);
        benefitText.setText(benefits.get(position).getBenefit());

        container.addView(itemView);

        return itemView;
    }

    // removes the page view from the container
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
