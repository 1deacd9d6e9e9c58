/*
 * Builds a crop screen in code: onCreate lays out a CropImageView under a Done button, decodes the
 * photo at reduced size and hands it to the view. The view keeps one Matrix from bitmap pixels to
 * view pixels, which drag, pinch and the release animation all edit in place. On Done, saveCrop
 * maps the window back through that matrix, clamps it to the bitmap and writes a JPEG. Results and
 * errors leave only through the CropResultReceiver singleton.
 */
package com.dortevel.bridgesmart.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the photo given as a URI string in the "image" extra under a crop window of the
 * "aspect_ratio" extra. The user pans and pinches the photo; "Done" writes the part inside the
 * window to a JPEG file in the app's files folder and hands its file URI to CropResultReceiver.
 */
public class CropActivity extends AppCompatActivity {

    /**
     * Longest side of the photo as loaded for cropping.
     */
    public static final int MAX_SIDE = 2048;

    public CropImageView cropImageView;
    /**
     * The down-sampled photo; saveCrop crops from this same bitmap, so the view and the crop share
     * one pixel grid.
     */
    public Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be present: resetMatrix calls getRatio on it without a null check.
        AspectRatio aspectRatio = getIntent().getParcelableExtra("aspect_ratio");

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        cropImageView = new CropImageView(this, aspectRatio);
        root.addView(cropImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button doneButton = new Button(this);
        doneButton.setText("Done");
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        buttonParams.bottomMargin = (int) (16 * getResources().getDisplayMetrics().density);
        root.addView(doneButton, buttonParams);
        setContentView(root);

        try {
            // A failed open or decode reports the message and finishes before the Done listener is
            // attached, so saveCrop never runs without a bitmap.
            bitmap = loadBitmap(Uri.parse(getIntent().getStringExtra("image")));
        } catch (IOException e) {
            CropResultReceiver.getInstance().onCropError(e.getMessage());
            finish();
            return;
        }
        cropImageView.setBitmap(bitmap);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    /**
     * Decodes the photo, sampled down so that its longest side is at most MAX_SIDE.
     */
    public final Bitmap loadBitmap(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the header into outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream boundsStream = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(boundsStream, null, options);
        boundsStream.close();

        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits. For 5000 by 3000, 5000 and 2500 are
        // over 2048, so it stops at 4, about 1250 by 750. An unreadable header leaves both sizes
        // at -1, the loop is skipped and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // A new stream is needed because the first was read and closed.
        InputStream imageStream = getContentResolver().openInputStream(uri);
        Bitmap decoded = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        if (decoded == null) {
            throw new IOException("Cannot decode image " + uri);
        }
        return decoded;
    }

    /**
     * Writes the region under the crop window to a new JPEG file and reports its file URI.
     */
    public final void saveCrop() {
        RectF region = cropImageView.getCropRegion();
        int left = Math.max(0, Math.round(region.left));
        int top = Math.max(0, Math.round(region.top));
        int right = Math.min(bitmap.getWidth(), Math.round(region.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(region.bottom));
        // createBitmap rejects zero sizes, so a degenerate region such as left and right both 10
        // still yields a one-pixel width.
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));

        File directory = new File(getFilesDir(), "cropped");
        // The result is not checked. If the folder is still missing, FileOutputStream throws
        // FileNotFoundException, an IOException, and the error path below runs.
        directory.mkdirs();
        // The name comes from the current time in milliseconds, so successive saves write new
        // files instead of replacing one.
        File file = new File(directory, "CROP_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream outputStream = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.close();
        } catch (IOException e) {
            CropResultReceiver.getInstance().onCropError(e.getMessage());
            finish();
            return;
        }
        // Reached only after the file was written; the receiver gets a file-scheme URI into the
        // app's private files.
        CropResultReceiver.getInstance().onImageCropped(Uri.fromFile(file));
        finish();
    }

    /**
     * Image view with a fixed crop window. Dragging past the window's edges meets growing
     * resistance (TensionInterpolator); on release the photo animates back (MatrixAnimator) to the
     * nearest position that covers the window (MatrixUtils.fitRectInside).
     */
    public static class CropImageView extends ImageView {
        public AspectRatio aspectRatio;
        public Bitmap bitmap;
        public RectF bitmapRect = new RectF();
        /**
         * Crop window in view pixels. resetMatrix recomputes it after each size or bitmap change,
         * and gestures leave it fixed.
         */
        public RectF windowRect = new RectF();
        /**
         * The one bitmap-to-view transform. Every gesture and the animation change it in place and
         * then pass it to setImageMatrix.
         */
        public Matrix matrix = new Matrix();
        public MatrixUtils matrixUtils = new MatrixUtils();
        public MatrixAnimator matrixAnimator = new MatrixAnimator();
        public TensionInterpolator tensionInterpolator = new TensionInterpolator();
        public ScaleGestureDetector scaleGestureDetector;
        public Paint shadePaint = new Paint();
        public Paint borderPaint = new Paint();
        /**
         * Pointer position and matrix translation when the current drag started. Each move is
         * measured from these, not from the previous event, so tension acts on the whole drag.
         */
        public float anchorX;
        public float anchorY;
        public float anchorTranslateX;
        public float anchorTranslateY;
        /**
         * Held here because MatrixAnimator keeps only a weak reference to it.
         */
        public ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Copies each animated value into the shared matrix, so a touch that starts during
                // the animation anchors on what is on screen.
                matrix.set((Matrix) animation.getAnimatedValue());
                setImageMatrix(matrix);
            }
        };

        public CropImageView(Context context, AspectRatio aspectRatio) {
            super(context);
            this.aspectRatio = aspectRatio;
            // MATRIX makes the view draw the bitmap through setImageMatrix instead of fitting it
            // itself.
            setScaleType(ScaleType.MATRIX);
            shadePaint.setColor(Color.argb(160, 0, 0, 0));
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Scales about the fingers' focus point, so the spot between them stays in
                    // place; no zoom limit is applied during the pinch.
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(matrix);
                    return true;
                }
            });
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            setImageBitmap(bitmap);
            // Before layout the width is 0 and no window can be sized, so onSizeChanged does the
            // reset once the view is measured.
            if (getWidth() > 0) {
                resetMatrix();
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Covers layout arriving before setBitmap. Each size change also re-centres the photo,
            // dropping any pan or zoom.
            if (bitmap != null) {
                resetMatrix();
            }
        }

        /**
         * Centres the window (largest rect of the aspect ratio inside a margin) and scales the
         * photo to cover it.
         */
        public final void resetMatrix() {
            float margin = 24 * getResources().getDisplayMetrics().density;
            float availableWidth = getWidth() - 2 * margin;
            float availableHeight = getHeight() - 2 * margin;
            float windowWidth = availableWidth;
            // Tries the full width first and derives the height. With 1000 by 1600 available and
            // 4:3, height is 750 and fits. With 1:2, height 2000 is too tall, so height becomes
            // 1600 and width 800.
            float windowHeight = availableWidth / aspectRatio.getRatio();
            if (windowHeight > availableHeight) {
                windowHeight = availableHeight;
                windowWidth = availableHeight * aspectRatio.getRatio();
            }
            float windowLeft = (getWidth() - windowWidth) / 2;
            float windowTop = (getHeight() - windowHeight) / 2;
            windowRect.set(windowLeft, windowTop, windowLeft + windowWidth, windowTop + windowHeight);

            // The larger factor makes the photo cover the window both ways. A window of 1000 by
            // 750 over a 2000 by 1000 bitmap gives max(0.5, 0.75) = 0.75, a 1500 by 750 image
            // overhanging left and right.
            float scale = Math.max(windowWidth / bitmapRect.width(), windowHeight / bitmapRect.height());
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate(windowRect.centerX() - bitmapRect.width() * scale / 2, windowRect.centerY() - bitmapRect.height() * scale / 2);
            setImageMatrix(matrix);
        }

        /**
         * The part of the bitmap under the crop window, in bitmap pixels.
         */
        public RectF getCropRegion() {
            Matrix inverse = new Matrix();
            // Maps the window back to bitmap pixels: with scale 0.5 and translation (100, 40),
            // window corner (300, 140) becomes bitmap point (400, 200).
            matrix.invert(inverse);
            RectF region = new RectF(windowRect);
            inverse.mapRect(region);
            return region;
        }

        /**
         * Starts a drag from the given pointer position with the tension borders of the photo's
         * current position.
         */
        public final void anchor(float x, float y) {
            anchorX = x;
            anchorY = y;
            anchorTranslateX = matrixUtils.getTranslateX(matrix);
            anchorTranslateY = matrixUtils.getTranslateY(matrix);
            RectF mappedBitmapRect = new RectF(bitmapRect);
            matrix.mapRect(mappedBitmapRect);
            // Bounds are rebuilt on each anchor from the photo's current on-screen rect and the
            // window, so they follow any zoom since the last one.
            tensionInterpolator.setBounds(anchorTranslateX, anchorTranslateY, mappedBitmapRect, windowRect);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false for the down event means no further events of that gesture arrive
            // here.
            if (bitmap == null) {
                return false;
            }
            // Every event reaches the detector first so it can follow pinches; the switch then
            // handles panning and release.
            scaleGestureDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    anchor(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger re-anchors on pointer 0, so the change in finger count does
                    // not make the photo jump.
                    anchor(event.getX(0), event.getY(0));
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Index of a finger that stays: 1 when pointer 0 lifts, otherwise 0.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    anchor(event.getX(remaining), event.getY(remaining));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Pans only with a single finger and no pinch in progress, so a pinch is not
                    // also read as a drag.
                    if (event.getPointerCount() == 1 && !scaleGestureDetector.isInProgress()) {
                        // The target is the start translation plus finger travel, then tension is
                        // applied. Start 50, anchor 200 and finger at 260 give a raw 110 before
                        // computeX.
                        float translateX = tensionInterpolator.computeX(anchorTranslateX + event.getX() - anchorX);
                        float translateY = tensionInterpolator.computeY(anchorTranslateY + event.getY() - anchorY);
                        // Translating by the gap to the current translation lands on the target
                        // and leaves the scale unchanged.
                        matrix.postTranslate(translateX - matrixUtils.getTranslateX(matrix), translateY - matrixUtils.getTranslateY(matrix));
                        setImageMatrix(matrix);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Runs on every lift or cancel, taps included. The start is a copy because the
                    // update listener writes into matrix while the animation runs.
                    Matrix target = MatrixUtils.fitRectInside(bitmapRect, matrix, windowRect);
                    matrixAnimator.animate(new Matrix(matrix), target, animatorUpdateListener);
                    break;
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Path shade = new Path();
            // EVEN_ODD turns the window rectangle, nested inside the full-view one, into a hole,
            // so only the outside is shaded.
            shade.setFillType(Path.FillType.EVEN_ODD);
            shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            shade.addRect(windowRect, Path.Direction.CW);
            canvas.drawPath(shade, shadePaint);
            canvas.drawRect(windowRect, borderPaint);
        }
    }
}
