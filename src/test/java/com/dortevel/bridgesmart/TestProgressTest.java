/*
 * Robolectric test that builds the TestProgress activity, lets its ring animation run out, then
 * sizes the ring view by hand and draws it into a canvas that records arcs. The recorded sweeps
 * and colours show that each of the five rings is drawn once, in order, with a sweep proportional
 * to its value.
 */
package com.dortevel.bridgesmart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestProgressTest {

    /** Records the arcs a view draws: sweep angle and colour. */
    private static final class ArcCanvas extends Canvas {
        final List<Float> sweeps = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            sweeps.add(sweepAngle);
            colors.add(paint.getColor());
        }
    }

    @Test
    public void drawsItsFiveRingsFromItsValues() {
        TestProgress activity = Robolectric.buildActivity(TestProgress.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the 500 ms fill animation ends
        // The view is never attached to a window here, so it is measured and laid out at 500 by
        // 500 pixels by hand before it is drawn.
        activity.ringProgress.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        activity.ringProgress.layout(0, 0, 500, 500);
        ArcCanvas canvas = new ArcCanvas();
        activity.ringProgress.draw(canvas);

        // values {20,40,90,30,70} of a 360 degree sweep, no background arcs
        assertEquals(List.of(72f, 144f, 324f, 108f, 252f), canvas.sweeps);
        // Each sweep is the value's share of 100 applied to 360 degrees; for example, 90 gives
        // 324. Only the first, third and fifth colours are checked, and they are indexed in draw
        // order.
        assertEquals(Color.rgb(235, 79, 56), (int) canvas.colors.get(0));
        assertEquals(Color.rgb(234, 128, 16), (int) canvas.colors.get(2));
        assertEquals(Color.rgb(157, 85, 184), (int) canvas.colors.get(4));
    }
}
