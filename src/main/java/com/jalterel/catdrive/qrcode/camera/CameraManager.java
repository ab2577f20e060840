package com.jalterel.catdrive.qrcode.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理: opens the back camera for the scan screen, keeps its preview running, hands single
 * preview frames to the decoder and switches the torch.
 * <p>
 * The framing rect is a centered square in screen coordinates. In portrait the preview is shown
 * turned by 90 degrees, so frames are turned the same way before they are cut to the framing rect.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private final FramePreviewCallback previewCallback;
    private Camera camera;
    private Point screenResolution;
    private Point cameraResolution;
    // The preview is shown turned by 90 degrees (portrait screen).
    private boolean rotated;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;

    /**
     * Creates the single instance once; later calls keep it.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    /**
     * Same as {@link #getInstance()}.
     */
    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
        this.previewCallback = new FramePreviewCallback();
    }

    /**
     * Opens the back camera on the given surface (once until {@link #closeDriver()}) and starts the
     * preview.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            Camera opened = Camera.open();
            if (opened == null) {
                throw new IOException("No back-facing camera");
            }
            camera = opened;
            camera.setPreviewDisplay(holder);

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            screenResolution = new Point();
            windowManager.getDefaultDisplay().getSize(screenResolution);
            rotated = screenResolution.x < screenResolution.y;
            if (rotated) {
                camera.setDisplayOrientation(90);
            }

            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            cameraResolution = new Point(previewSize.width, previewSize.height);
            framingRect = null;
            framingRectInPreview = null;
        }
        startPreview();
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            previewCallback.setHandler(null, 0);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Asks for the next preview frame. It is sent to the handler once as a message with the given
     * what, arg1 = frame width, arg2 = frame height and obj = the frame bytes (NV21).
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Preview frame size (width x height) as the camera delivers it.
     */
    public synchronized Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * A centered square of 5/8 of the smaller screen side, in screen coordinates; null until the
     * camera has been opened.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (screenResolution == null) {
                return null;
            }
            int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing rect in the coordinates of a preview frame turned to the screen's orientation.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null) {
                return null;
            }
            int previewWidth = rotated ? cameraResolution.y : cameraResolution.x;
            int previewHeight = rotated ? cameraResolution.x : cameraResolution.y;
            Rect rect = new Rect(frame);
            rect.left = rect.left * previewWidth / screenResolution.x;
            rect.right = rect.right * previewWidth / screenResolution.x;
            rect.top = rect.top * previewHeight / screenResolution.y;
            rect.bottom = rect.bottom * previewHeight / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The luminance of the framing rect in an NV21 preview frame, turned like the screen shows it.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rotated) {
            // Turn the Y plane 90 degrees clockwise, as setDisplayOrientation(90) shows it.
            byte[] rotatedData = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
                }
            }
            int swap = width;
            width = height;
            height = swap;
            data = rotatedData;
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    /**
     * A torch flash mode, or the device's camera flash feature.
     */
    public synchronized boolean hasFlash() {
        if (camera != null) {
            List<String> flashModes = camera.getParameters().getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return true;
            }
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public synchronized boolean isTorchOn() {
        return camera != null
                && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    public synchronized void turnOnTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void turnOffTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String flashMode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashMode);
            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                // The camera refused the mode; isTorchOn keeps reporting what the camera has.
            }
        }
    }

    /**
     * Sends one frame to the handler set last, then forgets the handler.
     */
    private final class FramePreviewCallback implements Camera.PreviewCallback {

        private Handler previewHandler;
        private int previewMessage;

        void setHandler(Handler previewHandler, int previewMessage) {
            this.previewHandler = previewHandler;
            this.previewMessage = previewMessage;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Point resolution = getCameraResolution();
            if (previewHandler != null && resolution != null) {
                previewHandler.obtainMessage(previewMessage, resolution.x, resolution.y, data)
                        .sendToTarget();
                previewHandler = null;
            }
        }
    }
}
