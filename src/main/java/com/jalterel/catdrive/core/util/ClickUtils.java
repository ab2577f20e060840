package com.jalterel.catdrive.core.util;

import android.os.SystemClock;

/**
 * Debounce for click handlers.
 */
public class ClickUtils {
    /**
     * Clicks closer than this to the last accepted one are repeats.
     */
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Time of the last accepted click; negative until the first.
     */
    private static long lastClickTime = -1;

    /**
     * true when called again within 500 ms of the last accepted click; the caller then ignores the
     * click. An ignored click does not restart the interval.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
