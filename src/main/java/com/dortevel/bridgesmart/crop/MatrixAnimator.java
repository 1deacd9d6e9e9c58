/*
 * Animates a Matrix from a start to a target state over 200 ms. animate builds a ValueAnimator
 * that uses a MatrixEvaluator to interpolate x/y translation and X scale, rebuilding one reused
 * Matrix per frame. Each update reaches the caller's listener through a WeakUpdateListener.
 * Rotation, skew and a separate Y scale in the inputs are not carried into the animated values.
 */
package com.dortevel.bridgesmart.crop;

import android.animation.FloatEvaluator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.lang.ref.WeakReference;

/**
 * Animates a Matrix to the target Matrix. The change is applied whenever an update event occurs.
 * This implementation uses {@link ValueAnimator}.
 */
public class MatrixAnimator {
    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * Starts an animation that transforms one matrix into the other.
     */
    public void animate(Matrix start, Matrix target, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new MatrixEvaluator(), start, target);
        // The caller must hold its own strong reference to listener; once it is garbage collected,
        // updates are silently dropped while the animation runs on.
        valueAnimator.addUpdateListener(new WeakUpdateListener(listener));
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    //~ Inner Classes --------------------------------------------------------------------------------------------------

    /**
     * Forwards animation updates to a weakly referenced listener.
     */
    public static class WeakUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public WeakReference<ValueAnimator.AnimatorUpdateListener> listenerRef;

        public WeakUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            ValueAnimator.AnimatorUpdateListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAnimationUpdate(animation);
            }
        }
    }

    public static class MatrixEvaluator implements TypeEvaluator<Matrix> {
        /**
         * The same matrix is reused for every evaluated value.
         */
        public Matrix currentMatrix = new Matrix();
        /**
         * The {@link FloatEvaluator} used to evaluate the x, y and scale values.
         */
        public FloatEvaluator floatEvaluator = new FloatEvaluator();

        /**
         * Components of startMatrix and endMatrix, refreshed by captureMatrices only when evaluate
         * receives a different start or end object.
         */
        public float startX;
        public float startY;
        public float endX;
        public float endY;
        public float startScale;
        public float endScale;

        public Matrix startMatrix;
        public Matrix endMatrix;

        @Override
        public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
            if (hasChanged(startValue, endValue)) {
                captureMatrices(startValue, endValue);
            }

            float x, y, scale;

            // The fraction already has the accelerate-decelerate curve applied. Example: start
            // translate (0, 0) scale 1, end (100, 50) scale 2, fraction 0.5 gives x 50, y 25,
            // scale 1.5.
            x = floatEvaluator.evaluate(fraction, startX, endX);
            y = floatEvaluator.evaluate(fraction, startY, endY);
            scale = floatEvaluator.evaluate(fraction, startScale, endScale);

            // Scaling before translating keeps the translation unscaled at (x, y). The same object
            // is returned on every frame, so a listener that keeps it must copy it.
            currentMatrix.reset();
            currentMatrix.postScale(scale, scale);
            currentMatrix.postTranslate(x, y);

            return currentMatrix;
        }

        public final void captureMatrices(Matrix startValue, Matrix endValue) {
            MatrixUtils matrixUtils = new MatrixUtils();
            startX = matrixUtils.getTranslateX(startValue);
            startY = matrixUtils.getTranslateY(startValue);
            // Only the X scale is read, and evaluate later applies it to both axes.
            startScale = matrixUtils.getScaleX(startValue);
            endX = matrixUtils.getTranslateX(endValue);
            endY = matrixUtils.getTranslateY(endValue);
            endScale = matrixUtils.getScaleX(endValue);

            startMatrix = startValue;
            endMatrix = endValue;
        }

        /**
         * Compared by reference, so editing the same Matrix objects in place does not trigger a
         * recapture.
         */
        public final boolean hasChanged(Matrix startValue, Matrix endValue) {
            return startMatrix != startValue || endMatrix != endValue;
        }
    }
}
