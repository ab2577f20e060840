package com.jalterel.catdrive.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalterel.catdrive.qrcode.activity.CaptureActivity;
import com.jalterel.catdrive.qrcode.camera.CameraManager;
import com.jalterel.catdrive.qrcode.view.ViewfinderResultPointListener;

import java.util.Vector;

/**
 * 扫码流程: starts the decode thread and the preview, asks for frames until one decodes and hands
 * the result to the activity on the main thread.
 */
public class CaptureHandler extends Handler {

    static final int DECODE_SUCCEEDED = 1;
    static final int DECODE_FAILED = 2;
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;

    /**
     * Null or empty decodeFormats lets the reader try every format; a null characterSet leaves
     * the reader's own guess.
     */
    public CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                          String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet,
                new ViewfinderResultPointListener(activity.getViewfinderView()));
        decodeThread.start();

        CameraManager.getInstance().startPreview();
        CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DecodeHandler.DECODE);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE_SUCCEEDED:
                Bundle bundle = message.getData();
                Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // Nothing found in this frame: ask for the next one.
                CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DecodeHandler.DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decode thread; results still queued are dropped.
     */
    public void quit() {
        CameraManager.getInstance().stopPreview();
        Message.obtain(decodeThread.getHandler(), DecodeHandler.QUIT).sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
