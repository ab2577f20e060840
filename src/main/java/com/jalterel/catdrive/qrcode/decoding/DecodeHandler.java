/*
 * Decodes one preview frame at a time on the decode thread. A DECODE message carries the NV21
 * bytes with the frame width and height. Its framing rect is cut out as luminance and run through
 * the multi-format reader. The result goes back to the CaptureHandler as DECODE_SUCCEEDED, with
 * the code and a thumbnail, or as DECODE_FAILED, which makes that handler ask for the next frame.
 * A QUIT message stops the thread's looper.
 */
package com.jalterel.catdrive.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalterel.catdrive.qrcode.camera.CameraManager;

import java.util.Map;

/**
 * Decodes the framing rect of one preview frame on the decode thread and tells the
 * {@link CaptureHandler} whether it found a code.
 */
final class DecodeHandler extends Handler {

    static final int DECODE = 1;
    static final int QUIT = 2;

    private final CaptureHandler captureHandler;
    private final MultiFormatReader multiFormatReader;

    /**
     * Must be constructed on the decode thread after Looper.prepare(), since it binds to that
     * thread's looper. The hints are applied once to the single reader reused for every frame.
     */
    DecodeHandler(CaptureHandler captureHandler, Map<DecodeHintType, Object> hints) {
        super(Looper.myLooper());
        this.captureHandler = captureHandler;
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE:
                // The argument layout matches what the camera's preview callback sends: obj holds
                // the frame bytes, arg1 the width and arg2 the height.
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case QUIT:
                // Quitting the looper makes Looper.loop() return in DecodeThread.run, so the
                // thread ends and CaptureHandler.quit can join it.
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = CameraManager.getInstance().buildLuminanceSource(data, width, height);
        Result rawResult = null;
        try {
            // decodeWithState keeps the hints set in the constructor rather than passing them on
            // each call. No code found shows up as a ReaderException, which leaves rawResult null.
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // no code in this frame
        } finally {
            // Runs whether or not decoding succeeded, so no state from this frame carries into the
            // next one.
            multiFormatReader.reset();
        }

        if (rawResult != null) {
            Message message = Message.obtain(captureHandler, CaptureHandler.DECODE_SUCCEEDED, rawResult);
            Bundle bundle = new Bundle();
            int[] pixels = source.renderThumbnail();
            int thumbnailWidth = source.getThumbnailWidth();
            int thumbnailHeight = source.getThumbnailHeight();
            // The thumbnail pixels are packed row by row, so the stride equals the thumbnail
            // width.
            bundle.putParcelable(CaptureHandler.BARCODE_BITMAP, Bitmap.createBitmap(pixels, 0,
                    thumbnailWidth, thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            // Sending this keeps the scan loop going.
            Message.obtain(captureHandler, CaptureHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
