/*
 * Shows one product image full screen. The URL from the ProductImage extra is loaded with Glide,
 * and touches reaching the activity's onTouchEvent go to a ScaleGestureDetector whose listener
 * scales the image view. The close view finishes the activity, and the window is marked secure
 * against screenshots.
 */
package com.dortevel.bridgesmart.product.productdetail;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dortevel.bridgesmart.R;

public class ProductZoomImages extends AppCompatActivity implements View.OnClickListener {

    public ImageView closeButton;
    public ImageView zoomImageView;
    public ScaleGestureDetector scaleDetector;
    public float scaleFactor = 1.0f;
    public String imageUrl;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delete_view)
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_zoom_feature);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        closeButton = findViewById(R.id.delete_view);
        zoomImageView = findViewById(R.id.pager_imageView);
        closeButton.setOnClickListener(this);

        zoomImageView.setVerticalScrollBarEnabled(true);
        zoomImageView.setHorizontalScrollBarEnabled(true);

        // The launching intent must carry extras with this key, because imageUrl is trimmed
        // unconditionally below.
        if (getIntent().getExtras().getString("ProductImage") != null) {
            imageUrl = getIntent().getExtras().getString("ProductImage");
        }

        Glide.with(zoomImageView.getContext())
                .load(imageUrl.trim()).into(zoomImageView);

        scaleDetector = new ScaleGestureDetector(ProductZoomImages.this, new ZoomScaleListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every touch is consumed, but only touches that the child views leave unhandled reach
        // this method.
        scaleDetector.onTouchEvent(motionEvent);
        return true;
    }

    public class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // The scale builds up across gestures. For example, 1.0 followed by a pinch factor of
            // 1.5 gives 1.5, and any product above 10 or below 0.1 is clamped to that bound.
            scaleFactor *= scaleGestureDetector.getScaleFactor();
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 10.0f));

            // Scaling both axes by the same factor keeps the image's aspect ratio and scales
            // around the view's pivot.
            zoomImageView.setScaleX(scaleFactor);
            zoomImageView.setScaleY(scaleFactor);
            return true;
        }
    }
}
