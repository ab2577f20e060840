/*
 * Sends a message to the Android error log under the tag OkHttp, only while enabled is true.
 */
package com.jalterel.catdrive.qrcode.http;

import android.util.Log;

/**
 * 调试
 */
public class DebugLog {


    private static boolean enabled = false;

    public static void log(String message) {
        if (enabled) {
            Log.e("OkHttp", message);
        }
    }

}
