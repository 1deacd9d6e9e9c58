/*
 * Turns a list of Feature objects into rows of the product_feature_items layout, one row per
 * feature. Each row shows the feature's benefit text, its description and an image that Glide
 * loads from a trimmed URL. The list is held by reference, so getItemCount follows the list passed
 * to the constructor.
 */
package com.dortevel.bridgesmart.product.productdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortevel.bridgesmart.R;
import com.dortevel.bridgesmart.bean.productlistdata.Feature;

import java.util.List;

public class ProductFeatureAdapter extends RecyclerView.Adapter<ProductFeatureAdapter.FeatureViewHolder> {
    public List<Feature> features;

    public ProductFeatureAdapter(List<Feature> features) {
        this.features = features;
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        String featureName = features.get(position).getBenefit();
        String desc = features.get(position).getDesc();
        holder.featureNameText.setText(featureName);
        holder.descText.setText(desc);

        // Glide is bound to the application context rather than the activity. The image URL must
        // be non-null, because it is trimmed before loading.
        Glide.with(holder.featureImage.getContext().getApplicationContext())
                .load(features.get(position).getImage().trim()).into(holder.featureImage);

    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_feature_items, parent, false);

        return new FeatureViewHolder(itemView);
    }

    public class FeatureViewHolder extends RecyclerView.ViewHolder {
        public TextView featureNameText, descText;
        public ImageView featureImage;

        /**
         * The three child views are looked up once per inflated row, so rebinding a recycled row
         * does no further lookups.
         */
        public FeatureViewHolder(View v) {
            super(v);
            this.featureNameText = v.findViewById(R.id.feature_benefit_name_text);
            this.descText = v.findViewById(R.id.desc_text);
            this.featureImage = v.findViewById(R.id.feature_image);
        }
    }
}
