/*
 * Paints nested arc gauges from a list of Ring values. setData copies the list and starts an
 * animator whose fraction scales every progress arc. On each frame onDraw sizes the rings from the
 * padded area, then draws for each ring its background arc followed by its progress arc, in a
 * plain colour or a sweep gradient.
 */
package com.dortevel.bridgesmart.ringlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a stack of concentric rings, the first one outermost. Each ring gets an equal band of the
 * radius; its stroke is that band times ringWidthScale. Arcs start at rotateAngle (degrees,
 * clockwise from three o'clock) and a full ring spans sweepAngle. setData animates every ring from
 * empty to its progress.
 */
public class RingProgress extends View {
    /**
     * This is the view's own list, so adding to or removing from the caller's list later is not
     * drawn, though the Ring objects themselves are shared.
     */
    private final List<Ring> rings = new ArrayList<>();
    /**
     * One paint serves every arc; its colour, shader and stroke are set afresh before each draw
     * call.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The oval and matrix are reused every frame, so onDraw allocates neither.
     */
    private final RectF oval = new RectF();
    private final Matrix matrix = new Matrix();
    private float ringWidthScale = 0.5f;
    private float rotateAngle = 0f;
    private float sweepAngle = 360f;
    private boolean drawBg = true;
    private int bgColor;
    private boolean corner = false;
    /**
     * Fraction from 0 to 1 that scales every progress arc; the animator from setData drives it and
     * leaves it at 1.
     */
    private float animatedFraction = 1f;
    private ValueAnimator animator;

    public RingProgress(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public RingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public RingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setRingWidthScale(float ringWidthScale) {
        this.ringWidthScale = ringWidthScale;
        invalidate();
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    /**
     * Whether each ring's background arc is drawn, and its colour for rings that set none.
     */
    public void setDrawBg(boolean drawBg, int bgColor) {
        this.drawBg = drawBg;
        this.bgColor = bgColor;
        invalidate();
    }

    /**
     * Round ends on the arcs when true, flat ends otherwise.
     */
    public void setCorner(boolean corner) {
        this.corner = corner;
        invalidate();
    }

    /**
     * Shows the given rings, animating the progress arcs from empty over duration milliseconds.
     */
    public void setData(List<Ring> rings, int duration) {
        this.rings.clear();
        if (rings != null) {
            this.rings.addAll(rings);
        }
        if (animator != null) {
            // Stops an earlier animation, so two animators never write the fraction at once.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Stops further updates from invalidating the view once it has left the window.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = rings.size();
        if (count == 0) {
            // Nothing to draw; returning here also keeps the band below from dividing by zero.
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The rings fit the smaller side, centred in the padded area.
        float radius = Math.min(width, height) / 2f;
        float band = radius / count;
        // Example: a 200 by 200 view with no padding and 2 rings gives radius 100, band 50 and, at
        // the default scale 0.5, a stroke of 25.
        float stroke = band * ringWidthScale;

        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(corner ? Paint.Cap.ROUND : Paint.Cap.BUTT);

        for (int i = 0; i < count; i++) {
            Ring ring = rings.get(i);
            // Centre line of the stroke sits in the middle of this ring's band, so the round ends
            // stay inside the band as well.
            float r = radius - band * i - band / 2f;
            // With those numbers ring 0 gets r = 75, so its stroke covers 62.5 to 87.5, inside its
            // band of 50 to 100; ring 1 gets r = 25.
            oval.set(cx - r, cy - r, cx + r, cy + r);

            if (drawBg) {
                paint.setShader(null);
                // A ring's own background colour wins, and 0 falls back to the view's bgColor.
                paint.setColor(ring.getBgColor() != 0 ? ring.getBgColor() : bgColor);
                canvas.drawArc(oval, rotateAngle, sweepAngle, false, paint);
            }

            // Example: sweepAngle 360, progress 40, half-way through the animation gives 360 * 40
            // / 100 * 0.5 = 72 degrees.
            float sweep = sweepAngle * ring.getProgress() / 100f * animatedFraction;
            // Zero progress, or the animation's first frame, draws no arc and builds no gradient.
            if (sweep <= 0f) {
                continue;
            }
            if (ring.getStartColor() == ring.getEndColor()) {
                // Equal colours need no gradient; the shader left by the previous ring is cleared
                // first.
                paint.setShader(null);
                paint.setColor(ring.getStartColor());
            } else {
                // The gradient runs from the start colour at rotateAngle to the end colour where
                // the progress arc ends.
                SweepGradient gradient = new SweepGradient(cx, cy,
                        new int[]{ring.getStartColor(), ring.getEndColor()},
                        new float[]{0f, Math.min(1f, sweep / 360f)});
                // SweepGradient starts at three o'clock, and this rotation lines its start up with
                // the arc's. For the 72 degree arc the end colour is reached at 0.2 of the circle
                // and held after that. min keeps a sweep above 360 from giving a position beyond
                // 1.
                matrix.setRotate(rotateAngle, cx, cy);
                gradient.setLocalMatrix(matrix);
                paint.setColor(ring.getStartColor());
                paint.setShader(gradient);
            }
            canvas.drawArc(oval, rotateAngle, sweep, false, paint);
        }
        paint.setShader(null);
    }
}
