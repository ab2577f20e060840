/*
 * Logging helpers that send each message both to logcat and to the FileLogger singleton. debug,
 * info and log write the message as given. error and errorWithThrowable also report the caller's
 * file and line, found by walking the current thread's stack past LogUtils' own frames, and split
 * messages longer than 4000 characters into several logcat entries. Both error methods drop a null
 * message without logging anything.
 */
package com.jalterel.catdrive.core.util;

import android.text.TextUtils;
import android.util.Log;

import com.jalterel.catdrive.core.logcat.FileLogger;

public class LogUtils {
    private static final String lineSeparator = System.getProperty("line.separator");
    public static void debug(String TAG, String msg) {
        FileLogger.getInstance().writeLog(msg);
        Log.d(TAG, msg);
    }
    public static void info(String TAG, String msg) {
        FileLogger.getInstance().writeLog(msg);
        Log.i(TAG, msg);
    }
    /**
     * Behaves exactly like info, logging at info level.
     */
    public static void log(String TAG, String msg) {
        FileLogger.getInstance().writeLog(msg);
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        if (msg == null) {
            return;
        } else if (msg.length() > 4000) {
            StackTraceElement traceElement = findCallerElement();
            // In this method the caller location goes to logcat only, not to the file.
            Log.e("==", "(" + traceElement.getFileName() + ":" + traceElement.getLineNumber() + ")");
            FileLogger.getInstance().writeLog(msg);
            int logLimit = 4000;
            // Each slice is 4000 characters, tagged with its start offset. A 9000-character
            // message logs slices starting at 0 and 4000, then one at 8000 holding the remaining
            // 1000 characters.
            for (int i = 0; i < msg.length(); i += logLimit) {
                if (i + logLimit < msg.length()) {
                    Log.e("====" + i, msg.substring(i, i + logLimit));
                } else {
                    Log.e("====" + i, msg.substring(i, msg.length()));
                }
            }
        } else {
            StackTraceElement traceElement = findCallerElement();
            Log.e("==", "(" + traceElement.getFileName() + ":" + traceElement.getLineNumber() + ")");
            FileLogger.getInstance().writeLog(msg);
            Log.e("====", msg);
        }
    }

    public static void errorWithThrowable(String msg, Throwable e) {
        if (msg == null) {
            return;
        } else {
            StackTraceElement traceElement = findCallerElement();
            String ex = "(" + traceElement.getFileName() + ":" + traceElement.getLineNumber() + ")";
            Log.e("==", ex);
            // Unlike error, this method also writes the caller location to the file.
            FileLogger.getInstance().writeLog(ex);
            FileLogger.getInstance().writeLog(msg);
            // A null throwable is reported with a fixed marker text. A throwable whose localized
            // message is null or empty adds no line of its own.
            if (e == null) {
                ex = "--e is null---";
            } else {
                ex = e.getLocalizedMessage();
            }
            if (!TextUtils.isEmpty(ex)) {
                Log.e("==", ex);
                FileLogger.getInstance().writeLog(ex);
            }
            if (msg.length() > 4000) {
                int logLimit = 4000;
                for (int i = 0; i < msg.length(); i += logLimit) {
                    if (i + logLimit < msg.length()) {
                        // The throwable is passed with every slice, so logcat prints its stack
                        // trace after each one.
                        Log.e("====" + i, msg.substring(i, i + logLimit), e);
                    } else {
                        Log.e("====" + i, msg.substring(i, msg.length()), e);
                    }
                }
            } else {
                Log.e("====", msg, e);
            }
        }
    }

    // 返回调用日志方法的第一个外部栈帧
    private static StackTraceElement findCallerElement() {
        // Frames are listed innermost first, so LogUtils frames come before the caller's.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        boolean found = false;
        // Skips frames until the first LogUtils frame, then returns the first frame after it that
        // is not LogUtils.
        for (StackTraceElement traceElement : stackTraceElements) {
            // Compares exact class names, so a nested class of LogUtils would count as a caller.
            final boolean isLogClass = traceElement.getClassName().equals(LogUtils.class.getName());
            if (found) {
                if (!isLogClass) {
                    return traceElement;
                }
            } else if (isLogClass) {
                found = true;
            }
        }
        // Reached only if no LogUtils frame, or no frame outside it, is on the stack.
        return null;
    }
}
