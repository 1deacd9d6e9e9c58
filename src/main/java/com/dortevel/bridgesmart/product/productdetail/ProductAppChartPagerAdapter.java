/*
 * Supplies ViewPager pages that each show one chart image, which Glide fetches from the trimmed
 * image string of the AppChart at that position. instantiateItem inflates each page on demand,
 * adds it to the container and returns the view as its own key; isViewFromObject matches that key
 * by identity and destroyItem removes the view.
 */
package com.dortevel.bridgesmart.product.productdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.productlistdata.AppChart;

import java.util.List;

public class ProductAppChartPagerAdapter extends PagerAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<AppChart> appCharts;

    public ProductAppChartPagerAdapter(Context context, List<AppChart> appCharts) {
        this.context = context;
        this.appCharts = appCharts;

        // The inflater is fetched once here and reused for every page.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return appCharts.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.product_app_chart_pager_item, container, false);
        ImageView imageView = view.findViewById(R.id.app_chart_images);
        // Whitespace is trimmed from the image string before loading, and DiskCacheStrategy.ALL
        // keeps both the fetched and the resized image on disk, so swiping back to a page can
        // reuse them.
        Glide.with(context)
                .load(appCharts.get(position).getImage().trim())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}
