/*
 * Provides one shared executor whose tasks are posted to the main looper. Each task runs later, in
 * posting order, even when execute is called from the main thread.
 */
package com.jalterel.catdrive.qrcode.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 主线程执行器: runs each task on the main looper, so callbacks may touch views.
 */
public class MainThreadExecutor implements Executor {

    /**
     * Volatile makes the double-checked creation below publish a fully built instance to other
     * threads.
     */
    private static volatile MainThreadExecutor instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (MainThreadExecutor.class) {
                if (instance == null) {
                    instance = new MainThreadExecutor();
                }
            }
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
