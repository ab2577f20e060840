package com.evrinia.gold.base;

import android.app.Activity;
import android.view.View;

/**
 * Immersive full screen for the splash screens.
 */
public class FullScreenUtils {

    private static final int HIDEY_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Hides the status and navigation bars (sticky immersive: a swipe from the edge shows them for
     * a moment), or shows them again when they are already hidden this way.
     */
    public static void toggleHideyBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        if ((uiOptions & HIDEY_FLAGS) == HIDEY_FLAGS) {
            uiOptions &= ~HIDEY_FLAGS;
        } else {
            uiOptions |= HIDEY_FLAGS;
        }
        decorView.setSystemUiVisibility(uiOptions);
    }
}
