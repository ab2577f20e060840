package com.evrinia.gold.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    /**
     * Error-level logcat line. A null message logs nothing.
     */
    public static void LogE(String msg) {
        if (msg == null) {
            return;
        }
        Log.e(TAG, msg);
    }
}
