/*
 * Checks, with Robolectric's native graphics, where BadgeDrawable and OutlinedBadgeDrawable place
 * themselves and which paints they draw with. Each test draws into a RecordingCanvas and compares
 * the recorded calls, joined as one string, with the expected list. Drawing twice at the same
 * anchor must record the same total offset both times, so a draw leaves no translation behind on
 * the canvas.
 */
package com.jalterel.catdrive.core.widget.pullable.recyclerview.badge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Where the badges sit against an item and with which colours they draw. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadgeTest {

    /** Writes down each call with the paint's colour (ARGB hex) and style at that moment; a translate as the total offset. */
    static class RecordingCanvas extends Canvas {
        final List<String> calls = new ArrayList<>();

        @Override
        public void translate(float dx, float dy) {
            super.translate(dx, dy);
            float[] m = new float[9];
            getMatrix().getValues(m);
            // Records the matrix's total translation after the call, not dx and dy, cut to whole
            // pixels; a second draw that did not undo the first would show a larger sum.
            calls.add("translate " + (int) m[Matrix.MTRANS_X] + "," + (int) m[Matrix.MTRANS_Y]);
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            // No call to super, so nothing is rendered; paths and text are only recorded.
            calls.add("path " + argb(paint) + " " + paint.getStyle());
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            calls.add("text " + text + " at " + (int) x + " " + argb(paint) + " " + paint.getStyle());
        }

        private static String argb(Paint paint) {
            // Alpha as two hex digits, then the colour with its alpha byte masked off as six, so
            // red at alpha 0x80 gives 80ff0000.
            return String.format("%02x%06x", paint.getAlpha(), paint.getColor() & 0xffffff);
        }
    }

    /**
     * 12 dp in pixels at the test density, truncated; the expected offsets are built from it.
     */
    private static final int PADDING = (int) (12 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);

    @Test
    public void badgeSitsOnTheItemsCornerAndDrawsInItsColoursAndAlpha() {
        BadgeDrawable badge = new BadgeDrawable();
        badge.setTextSize(30);
        badge.setHeight(40);
        badge.setBackgroundColor(Color.RED);
        badge.setTextColor(Color.WHITE);
        badge.setAlpha(0x80);
        RecordingCanvas canvas = new RecordingCanvas();
        badge.drawAt(canvas, 300, 200);
        assertTrue("no text, nothing drawn", canvas.calls.isEmpty());

        badge.setText("12");
        // At least as wide as the padding on both sides of the text.
        assertTrue(badge.getIntrinsicWidth() >= 2 * PADDING);
        badge.drawAt(canvas, 300, 200);
        badge.drawAt(canvas, 300, 200);
        // The badge is centred on the second argument, with its bottom PADDING above the first:
        // for (300, 200) the offset is (200 - width/2, 300 - PADDING - 40), the text starts
        // PADDING in, and both paints carry alpha 0x80.
        String once = "translate " + (200 - badge.getIntrinsicWidth() / 2) + "," + (300 - PADDING - 40)
                + ", path 80ff0000 FILL, text 12 at " + PADDING + " 80ffffff FILL";
        assertEquals("[" + once + ", " + once + "]", canvas.calls.toString());
    }

    @Test
    public void outlinedBadgeIsCentredOnTheItemsTopWithAGreyOutline() {
        OutlinedBadgeDrawable badge = new OutlinedBadgeDrawable();
        badge.setTextSize(30);
        badge.setHeight(70);
        // setHeight(70) does not give an intrinsic height of 70; at text size 30 the outlined
        // badge reports 60.
        assertEquals(60, badge.getIntrinsicHeight());
        badge.setBackgroundColor(Color.YELLOW);
        badge.setTextColor(Color.BLUE);
        badge.setText("新");
        RecordingCanvas canvas = new RecordingCanvas();
        badge.drawAt(canvas, 500, 100);
        badge.drawAt(canvas, 500, 100);
        // Here the right edge sits PADDING inside the first argument and the vertical centre on
        // the second: y = 100 - 60/2 = 70. The fill is followed by a 333333 outline stroke, at
        // full alpha because none was set.
        String once = "translate " + (500 - PADDING - badge.getIntrinsicWidth()) + ",70, path ffffff00 FILL, path ff333333 STROKE, text 新 at "
                + PADDING + " ff0000ff FILL";
        assertEquals("[" + once + ", " + once + "]", canvas.calls.toString());
    }
}
