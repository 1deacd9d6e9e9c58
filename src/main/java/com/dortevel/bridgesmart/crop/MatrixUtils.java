package com.dortevel.bridgesmart.crop;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Class which contains helper methods to deal with matrices.
 */

public class MatrixUtils {
    //~ Instance Variables ---------------------------------------------------------------------------------------------

    /**
     * A buffer for the matrix values.
     */
    public float[] values = new float[9];


    //~ Methods --------------------------------------------------------------------------------------------------------

    public static Matrix fitRectInside(RectF bounds, Matrix matrix, RectF windowRect) {
        // The inputs are copied, so bounds and matrix stay unchanged and the adjusted copy is
        // returned.
        RectF startRect = new RectF();
        startRect.set(bounds);
        Matrix startMatrix = new Matrix();
        startMatrix.set(matrix);
        RectF transformedBounds = new RectF(bounds);
        startMatrix.mapRect(transformedBounds);

        float diff, scale;

        // make sure the scale is big enough so the crop mask fits inside the picture.
        if (transformedBounds.width() < windowRect.width()) {
            // Width is fixed first. Scaling also grows the height, so the height check below sees
            // the updated rect. A zero-width mapped rect gives an infinite scale.
            scale = windowRect.width() / transformedBounds.width();
            scaleRect(startRect, scale, startMatrix, transformedBounds);
        }

        if (transformedBounds.height() < windowRect.height()) {
            scale = windowRect.height() / transformedBounds.height();
            scaleRect(startRect, scale, startMatrix, transformedBounds);
        }

        // push the picture inside the crop rect if needed
        if (transformedBounds.left > windowRect.left) {
            // Scaling comes before any shift because scaling about the centre moves the edges.
            // With mapped left 20 and window left 0, diff is -20 and the picture moves left by 20.
            diff = windowRect.left - transformedBounds.left;
            translateRect(startRect, diff, 0, startMatrix, transformedBounds);
        }

        if (transformedBounds.right < windowRect.right) {
            // Once the scaling above has made the picture at least as wide as the window, a left
            // shift leaves right at or past the window's right edge.
            diff = windowRect.right - transformedBounds.right;
            translateRect(startRect, diff, 0, startMatrix, transformedBounds);
        }

        if (transformedBounds.top > windowRect.top) {
            diff = windowRect.top - transformedBounds.top;
            translateRect(startRect, 0, diff, startMatrix, transformedBounds);
        }

        if (transformedBounds.bottom < windowRect.bottom) {
            diff = windowRect.bottom - transformedBounds.bottom;
            translateRect(startRect, 0, diff, startMatrix, transformedBounds);
        }

        return startMatrix;
    }

    public static void translateRect(RectF startRect, float dx, float dy, Matrix startMatrix, RectF transformedBounds) {
        startMatrix.postTranslate(dx, dy);
        copyAndMapRect(startRect, startMatrix, transformedBounds);
    }

    /**
     * Helper method to scale a rectangle.
     */
    public static void scaleRect(RectF source, float scale, Matrix scaleMatrix, RectF destination) {
        // The pivot is destination's current centre, so the picture grows evenly around where it
        // is shown; destination must already hold the mapped rect.
        scaleMatrix.postScale(scale, scale, destination.centerX(), destination.centerY());
        // destination is rebuilt from the untransformed source through the whole matrix rather
        // than scaled in place.
        copyAndMapRect(source, scaleMatrix, destination);
    }

    /**
     * Helper method to copy and execute the matrix transformation on the rectangle.
     */
    public static void copyAndMapRect(RectF source, Matrix transformationMatrix, RectF destination) {
        destination.set(source);
        transformationMatrix.mapRect(destination);
    }

    /**
     * Calculate the scale value from the matrix.
     *
     * @param matrix The view matrix.
     * @return the scale factor.
     */
    public float getScaleX(Matrix matrix) {
        // All getters overwrite the shared values buffer, so one instance must not serve several
        // threads at once. MSCALE_X equals the scale only when the matrix holds no rotation or
        // skew.
        matrix.getValues(values);

        return values[Matrix.MSCALE_X];
    }

    /**
     * Calculate the x translation from the matric.
     *
     * @param matrix The view matrix.
     * @return the translation factor.
     */
    public float getTranslateX(Matrix matrix) {
        matrix.getValues(values);

        return values[Matrix.MTRANS_X];
    }

    /**
     * Calculate the y translation from the matrix.
     *
     * @param matrix The view matrix.
     * @return the translation factor.
     */
    public float getTranslateY(Matrix matrix) {
        matrix.getValues(values);

        return values[Matrix.MTRANS_Y];
    }
}
