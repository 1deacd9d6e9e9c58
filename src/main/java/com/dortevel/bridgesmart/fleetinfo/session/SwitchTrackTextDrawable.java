package com.dortevel.bridgesmart.fleetinfo.session;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Draws two labels on a switch track, one centred in the left half and one in the right half.
 */
public class SwitchTrackTextDrawable extends Drawable {

    public final Context context;
    // Text to display on the left side.
    public final String leftText;
    public final Paint leftPaint;

    // Text to display on the right side.
    public final String rightText;
    public final Paint rightPaint;

    public SwitchTrackTextDrawable(@NonNull Context context,
                                   String leftText, String rightText) {
        this.context = context;
        this.leftText = leftText;
        this.leftPaint = createTextPaint();
        this.rightText = rightText;
        this.rightPaint = createTextPaint();
    }

    /**
     * Utility method to create a paint for text
     *
     * @return paint to draw the text
     */
    public final Paint createTextPaint() {
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(android.R.color.darker_gray));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is in pixels and is not scaled for screen density or the user's font size.
        paint.setTextSize(36);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return paint;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect rightTextBounds = new Rect();
        rightPaint.getTextBounds(rightText, 0, rightText.length(), rightTextBounds);
        // Both labels share a baseline at the track centre plus half the right text's height. For
        // example, a 100 px track at top 0 and 26 px text give 50 + 13 = 63.
        int yPos = getBounds().centerY() + (rightTextBounds.height() / 2);
        // With CENTER alignment each label is centred on these points. A 203 px wide track at left 0
        // gives 50 and 150 because of integer division.
        int leftXPos = getBounds().left + getBounds().width() / 4;
        int rightXPos = getBounds().left + (getBounds().width() / 4) * 3;
        canvas.drawText(leftText, 0, leftText.length(), leftXPos, yPos, leftPaint);
        canvas.drawText(rightText, 0, rightText.length(), rightXPos, yPos, rightPaint);
    }

    /**
     * Alpha and colour filters are ignored, and the paints keep their own colour.
     */
    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
