/*
 * Builds a CommTitleBar inside a plain activity and attaches a listener that appends the name of
 * each callback to heard. It then presses the buttons and sends raw touches to check which
 * callbacks fire. A lone tap is checked only after idling 500 ms, and two quick taps give one
 * double with no tap, so a tap is held back until the bar knows whether a second one follows.
 */
package com.jalterel.catdrive.core.titlebar;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evrinia.gold.R;
import com.evrinia.gold.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The title bar reports back, right, tap and double tap to its listener. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {
    private CommTitleBar bar;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new CommTitleBar(activity);
        // Setting the bar as the content view and idling lays it out, so its width and height are
        // non-zero for the touch coordinates.
        activity.setContentView(bar);
        TestSupport.idleFor(0);
        bar.setOnClick(new TitleBarClickListener() {
            @Override
            public void onBackClick() {
                heard.add("back");
            }

            @Override
            public void onRightClick() {
                heard.add("right");
            }

            @Override
            public void onSingleTap() {
                heard.add("tap");
            }

            @Override
            public void onDoubleTap() {
                heard.add("double");
            }
        });
    }

    /** A finger down and up on the middle of the bar (the title), at the given time. */
    private void tap(long at) {
        // x is the horizontal centre, and y sits 10 px above the bottom edge so the touch lands
        // inside the bar.
        float x = bar.getWidth() / 2f;
        float y = bar.getHeight() - 10;
        bar.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the same down time, and the up comes 50 ms later, so they form one
        // gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void buttonsAndTapsReachTheListener() {
        // The view from getProveView has been given a positive height.
        assertTrue(bar.getProveView().getLayoutParams().height > 0);
        bar.findViewById(R.id.backReal).performClick();
        bar.findViewById(R.id.rightTextView).performClick();
        // Both right-side views report onRightClick.
        bar.findViewById(R.id.rightImageView).performClick();
        assertEquals("[back, right, right]", heard.toString());

        tap(SystemClock.uptimeMillis());
        TestSupport.idleFor(500);
        assertEquals("tap", heard.get(3));

        long now = SystemClock.uptimeMillis();
        tap(now);
        // Taps 150 ms apart give one double and no tap, so the first tap is never reported on its
        // own.
        tap(now + 150);
        TestSupport.idleFor(500);
        assertEquals("[back, right, right, tap, double]", heard.toString());
    }
}
