/*
 * Turns a requested drag translation into one that moves freely while the crop window stays inside
 * the bounds, then resists more and more up to a fixed overshoot. setBounds must run first, since
 * it sets the origin and the borders that computeX and computeY pass to applyTension; before that
 * the borders are null.
 */
package com.dortevel.bridgesmart.crop;

import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class TensionInterpolator {
    //~ Instance Variables ---------------------------------------------------------------------------------------------
    public float originX;
    public float originY;
    public float tensionRadius;
    public float tensionDistance;

    public Interpolator decelerateInterpolator = new DecelerateInterpolator(2f);

    public TensionBorder horizontalBorder;
    public TensionBorder verticalBorder;

    //~ Methods --------------------------------------------------------------------------------------------------------

    public float computeX(float translateX) {
        return originX + applyTension(translateX - originX, horizontalBorder);
    }

    public final float applyTension(float length, TensionBorder border) {
        float amplitude = Math.abs(length);
        float sign = length >= 0 ? 1 : -1;

        float tensionStart = sign == 1 ? border.getPositiveStart() : border.getNegativeStart();

        if (amplitude < tensionStart) {
            return length;
        }

        float cropperMaxDistance = tensionStart + tensionRadius;

        // Otherwise apply the tension on the amplitude
        amplitude -= tensionStart;

        // Also catches a zero tensionDistance from empty bounds, so the division below never runs
        // with a zero divisor and movement stops hard at tensionStart.
        if (amplitude >= tensionDistance) {
            return cropperMaxDistance * sign;
        }

        // Example: tensionStart 30, tensionRadius 40, tensionDistance 400, length 230: 200 past
        // the start gives delta 0.5, DecelerateInterpolator(2) gives 1 − 0.5⁴ = 0.9375, result 30
        // + 37.5 = 67.5; from 430 on the result stays at 70.
        float delta = amplitude / tensionDistance;

        return sign * (tensionStart + decelerateInterpolator.getInterpolation(delta) * tensionRadius);
    }

    /**
     * Sets the origin point and the tension borders derived from the bounds and the window rectangle.
     */
    public void setBounds(float translateX, float translateY, RectF bounds, RectF windowRect) {
        originX = translateX;
        originY = translateY;

        // Example: bounds 500 by 300 give a radius of 60 and a distance of 600.
        tensionRadius = Math.min(bounds.width(), bounds.height()) * 0.2f;
        tensionDistance = tensionRadius * 10;

        // negativeStart is how far the bounds can move left or up before their right or bottom
        // edge passes the window's; positiveStart is the same toward the left or top edge.
        horizontalBorder = new TensionBorder(bounds.right - windowRect.right, windowRect.left - bounds.left);
        verticalBorder = new TensionBorder(bounds.bottom - windowRect.bottom, windowRect.top - bounds.top);
    }

    public float computeY(float translateY) {
        return originY + applyTension(translateY - originY, verticalBorder);
    }

    //~ Inner Classes --------------------------------------------------------------------------------------------------
    public static class TensionBorder {
        public float negativeStart;
        public float positiveStart;

        public TensionBorder(float negativeStart, float positiveStart) {
            this.negativeStart = Math.max(negativeStart, 0);
            this.positiveStart = Math.max(positiveStart, 0);
        }

        public float getNegativeStart() {
            return negativeStart;
        }

        public float getPositiveStart() {
            return positiveStart;
        }

        @Override
        public String toString() {
            return "TensionBorder{" +
                  "negativeTensionStart=" + negativeStart +
                  ", positiveTensionStart=" + positiveStart +
                  '}';
        }
    }
}
