package com.evrinia.gold.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Status bar height in px, read from the platform's status_bar_height dimen; 0 when the platform
 * has none.
 */
public class ScreenUtils {

    public static int getStatusHeight(Context context) {
        return getStatusBarHeight(context.getResources());
    }

    /**
     * Same as getStatusHeight, without a context: reads the system resources.
     */
    public static int getStatusBarHeight() {
        return getStatusBarHeight(Resources.getSystem());
    }

    private static int getStatusBarHeight(Resources resources) {
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
