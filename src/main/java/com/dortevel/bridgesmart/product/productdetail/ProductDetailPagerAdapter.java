/*
 * Supplies ViewPager pages that each show one product image loaded by Glide, and opens
 * ProductZoomImages with that image's string when a page is tapped. instantiateItem inflates each
 * page, adds it to the container and uses the view as its own key; isViewFromObject compares that
 * key by identity and destroyItem removes the view.
 */
package com.dortevel.bridgesmart.product.productdetail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.productlistdata.ProductImage;

import java.util.List;

public class ProductDetailPagerAdapter extends PagerAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<ProductImage> images;

    public ProductDetailPagerAdapter(Context context, List<ProductImage> images) {
        this.context = context;
        this.images = images;

        // The inflater is fetched once here and reused for every page.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container,final int position) {
        View view = inflater.inflate(R.layout.product_detail_pager_slider, container, false);
        ImageView imageView = view.findViewById(R.id.product_detail_image_view);
        // The string is trimmed for loading, and both the original and the resized image are
        // cached on disk.
        Glide.with(context)
                .load(images.get(position).getImage().trim())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ProductZoomImages.class);
                // The zoom screen receives the untrimmed string under the "ProductImage" extra,
                // not the trimmed one Glide loaded.
                intent.putExtra("ProductImage",images.get(position).getImage());
                context.startActivity(intent);
            }
        });
        // The page must be added to the container before it is returned; destroyItem later removes
        // this same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
