/*
 * Drives CaptureActivity under Robolectric against the server that WithServer provides. QR codes
 * made with ZXing are fed in either as camera preview frames or as a photo result, and the tests
 * follow the decrypt request, the position dialog and the toasts that come after. setUp clears the
 * static CameraManager and NetworkClient instances and installs an HttpClientManager whose
 * interceptor copies every request body into sent. Helpers read CameraManager's private fields by
 * reflection to reach the camera and the pending frame request. Results that arrive asynchronously
 * are awaited with TestSupport.until before each assertion.
 */
package com.jalterel.catdrive.qrcode.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evrinia.gold.R;
import com.evrinia.gold.TestSupport;
import com.evrinia.gold.WithServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalterel.catdrive.qrcode.camera.CameraManager;
import com.jalterel.catdrive.qrcode.http.HttpClientManager;
import com.jalterel.catdrive.qrcode.net.NetworkClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan screen reads a device's QR code from the camera and sets the node's position. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest extends WithServer {

    private ActivityController<CaptureActivity> controller;
    /** Bodies of the requests the QR module's HTTP client sent. */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The camera manager and the HTTP client are process-wide singletons: fresh ones per test,
        // the client counting what it sends.
        ReflectionHelpers.setStaticField(CameraManager.class, "cameraManager", null);
        // Nulling these static fields means no test reuses a camera manager or network client
        // built during an earlier one.
        ReflectionHelpers.setStaticField(NetworkClient.class, "instance", null);
        ReflectionHelpers.setStaticField(HttpClientManager.class, "instance", new HttpClientManager(
                new OkHttpClient.Builder().addInterceptor(chain -> {
                    // A request without a body adds an empty string, so sent keeps one entry per
                    // request. The body is copied into a buffer, and the request then proceeds
                    // unchanged.
                    Buffer body = new Buffer();
                    if (chain.request().body() != null) {
                        chain.request().body().writeTo(body);
                    }
                    sent.add(body.readUtf8());
                    return chain.proceed(chain.request());
                }).build()));
    }

    @After
    public void tearDown() {
        // Null when a test failed before starting the activity; otherwise the activity is run down
        // through pause, stop and destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private CaptureActivity startWithCamera() {
        // setup() takes the activity through create, start and resume. surfaceCreated is then
        // called directly with the scanner view's holder.
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity activity = controller.get();
        SurfaceView surface = activity.findViewById(R.id.scanner_view);
        activity.surfaceCreated(surface.getHolder());
        return activity;
    }

    private static Camera camera() {
        return ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
    }

    /** The manager's pending frame request (null once a frame went to the decoder). */
    private static Object frameRequest() {
        // Two reflective steps: the manager's previewCallback, then that callback's
        // previewHandler, which shows whether another frame has been asked for.
        Object callback = ReflectionHelpers.getField(CameraManager.getInstance(), "previewCallback");
        return ReflectionHelpers.getField(callback, "previewHandler");
    }

    /** A 640x480 NV21 preview frame, white, with the QR code of text centred (~180 px). */
    private static byte[] frameWithQr(String text) throws Exception {
        // NV21 is a full-size luma plane followed by half as many chroma bytes: 640 × 480 × 1.5 =
        // 460800 bytes. Filling them with 255 makes the image white.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 180, 180);
        // For a 180 × 180 matrix the code starts at column (640 - 180) / 2 = 230 and row (480 -
        // 180) / 2 = 150.
        int left = (640 - matrix.getWidth()) / 2;
        int top = (480 - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    // Only luma bytes are darkened, at the row-major index row × 640 + column
                    // within the Y plane.
                    frame[(top + y) * 640 + left + x] = 0;
                }
            }
        }
        return frame;
    }

    private static Dialog positionDialog() throws Exception {
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void scannedCodeIsDecryptedAndItsPositionSet() throws Exception {
        startWithCamera();

        // A frame without a code is skipped: nothing is sent, and the next frame is asked for.
        shadowOf(camera()).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // The frame request reappearing shows that the activity asked for the next frame after the
        // failed decode.
        TestSupport.until(() -> frameRequest() != null);
        assertTrue(sent.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(camera()).invokePreviewCallback(frameWithQr(StubServer.encryptSerial("CAT10000002")));
        Dialog dialog = positionDialog();
        // The first recorded body is the decrypt call, so the scanned text went to the server
        // rather than being used as the serial itself.
        assertEquals("decrypt", new JSONObject(sent.get(0)).getString("method"));
        EditText sn = dialog.findViewById(R.id.ds_editSn);
        assertEquals("CAT10000002", sn.getText().toString());
        // A serial that came from a scan is shown read-only.
        assertFalse(sn.isEnabled());

        ((EditText) dialog.findViewById(R.id.ds_editPos)).setText("机房B-07");
        dialog.findViewById(R.id.ds_btnYes).performClick();
        TestSupport.until(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());

        String detail = "{\"method\":\"node_detail\",\"mid\":\"1\",\"userId\":\"\",\"params\":{\"sn\":\"CAT10000002\"}}";
        // A separate OkHttpClient, outside the app's interceptor, asks the server for the node's
        // detail to confirm the typed position was stored under that serial.
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url("http://service.example/laas")
                .post(RequestBody.create(MediaType.parse("application/json"), detail)).build()).execute()) {
            assertEquals("机房B-07", new JSONObject(answer.body().string()).getJSONObject("data").getString("cat_name"));
        }
    }

    @Test
    public void closingBeforeTheDecryptReplyShowsNoDialog() throws Exception {
        CaptureActivity activity = startWithCamera();
        shadowOf(camera()).invokePreviewCallback(frameWithQr(StubServer.encryptSerial("CAT10000002")));
        // The code is read (the phone vibrates) and the decrypt request goes out; the user closes at once.
        TestSupport.until(() -> shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        activity.findViewById(R.id.ac_imgBtnClose).performClick();
        // A log line starting with "response" shows the reply was handled; even so, the closed
        // screen must show no dialog.
        TestSupport.until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("response")));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void manualEntryLetsTheSerialBeTypedAndRefusesAnUnknownOne() throws Exception {
        CaptureActivity activity = startWithCamera();
        // as_btnSn opens the same dialog, but with the serial field empty and editable.
        activity.findViewById(R.id.as_btnSn).performClick();
        Dialog dialog = positionDialog();
        EditText sn = dialog.findViewById(R.id.ds_editSn);
        assertTrue(sn.isEnabled());
        assertEquals("", sn.getText().toString());

        sn.setText("CAT99999999");
        ((EditText) dialog.findViewById(R.id.ds_editPos)).setText("A-01");
        dialog.findViewById(R.id.ds_btnYes).performClick();
        // The server does not know CAT99999999, so saving ends in the failure toast instead of
        // 修改成功！.
        TestSupport.until(() -> "修改失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void torchButtonSwitchesTheFlashAndItsIcon() {
        // The flash feature is declared before the activity starts, and the torch button is then
        // shown.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CaptureActivity activity = startWithCamera();
        ImageView light = activity.findViewById(R.id.light);
        assertEquals(View.VISIBLE, light.getVisibility());

        // Each click toggles the torch: the first sets torch mode with the light_close icon, the
        // second turns the flash off and restores light_open.
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        assertEquals(R.mipmap.light_close, shadowOf(light.getDrawable()).getCreatedFromResId());

        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        assertEquals(R.mipmap.light_open, shadowOf(light.getDrawable()).getCreatedFromResId());
    }

    /** A camera that cannot be opened (in use, or no permission yet). */
    @Implements(Camera.class)
    public static class ShadowUnavailableCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowUnavailableCamera.class)
    public void unavailableCameraAsksForThePermission() {
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity activity = controller.get();
        // With the camera failing to open, an AlertDialog is already showing after setup.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(0);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A denial is delivered by hand; it must end in the 授权失败 toast with as_frame hidden.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.as_frame).getVisibility());
    }

    @Test
    @Config(shadows = ShadowUnavailableCamera.class)
    public void systemCameraPhotoIsScanned() throws Exception {
        // With the permission granted but open() still failing, the activity instead asks another
        // app for a photo through ACTION_IMAGE_CAPTURE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // The loop copies the matrix's top-left 240 × 240 cells into the bitmap, black where a
        // cell is set and white elsewhere.
        BitMatrix code = new QRCodeWriter().encode(StubServer.encryptSerial("CAT10000002"), BarcodeFormat.QR_CODE, 240, 240);
        Bitmap photo = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                photo.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The photo comes back as the "data" extra of a RESULT_OK answer; decoding it must fill
        // the dialog's serial field.
        shadowOf(controller.get()).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals("CAT10000002", ((EditText) positionDialog().findViewById(R.id.ds_editSn)).getText().toString());
    }
}
