/*
 * Runs a looper thread that owns the DecodeHandler. It takes the scan screen's format, charset and
 * result-point settings and builds decoder hints from them. Other threads get the handler through
 * getHandler, which blocks until run() has made it.
 */
package com.jalterel.catdrive.qrcode.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, with its own looper and {@link DecodeHandler}.
 */
final class DecodeThread extends Thread {

    private final CaptureHandler captureHandler;
    private final Map<DecodeHintType, Object> hints;
    /**
     * Released once the handler exists; it also makes the handler written on this thread visible
     * to the thread that reads it.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureHandler captureHandler, Vector<BarcodeFormat> decodeFormats,
                 String characterSet, ResultPointCallback resultPointCallback) {
        this.captureHandler = captureHandler;
        hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // An empty or null format list is left out, so the reader tries every format.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Always set, so the viewfinder gets found points from every decode attempt.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    /**
     * Waits until the thread has made its handler.
     */
    Handler getHandler() {
        try {
            // If this wait is interrupted before run() counts down, the handler returned can still
            // be null.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        // Must come before the DecodeHandler is created, because its constructor binds to this
        // thread's looper.
        Looper.prepare();
        handler = new DecodeHandler(captureHandler, hints);
        handlerInitLatch.countDown();
        // Blocks here, handling DECODE messages, until a QUIT message quits the looper.
        Looper.loop();
    }
}
