package com.jalterel.catdrive.core.http;

import com.jalterel.catdrive.core.util.LogUtils;

/**
 * Sends each line of the HTTP log to logcat and the log file.
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {
    private static final String TAG = "HttpLogger";

    @Override
    public void log(String message) {
        LogUtils.debug(TAG, message);
    }
}
