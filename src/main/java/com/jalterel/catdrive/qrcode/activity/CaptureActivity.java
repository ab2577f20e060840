/*
 * Scans a code either from a live camera preview or, when the camera cannot be opened here, from a
 * photo taken by the system camera app and decoded with ZXing. Both paths end in handleDecode,
 * which posts the text as a JSON "decrypt" request and, on success, opens a dialog prefilled with
 * the returned sn. Confirming that dialog posts a "cat_location" request with the typed position,
 * the sn and the login value from shared preferences. CameraManager.init must run in onCreate
 * before any getInstance call, and the camera and CaptureHandler are only started once the preview
 * surface exists.
 */
package com.jalterel.catdrive.qrcode.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalterel.catdrive.core.base.BaseActivity;
import com.jalterel.catdrive.qrcode.R;
import com.jalterel.catdrive.qrcode.camera.CameraManager;
import com.jalterel.catdrive.qrcode.decoding.CaptureHandler;
import com.jalterel.catdrive.qrcode.decoding.InactivityTimer;
import com.jalterel.catdrive.qrcode.net.NetworkClient;
import com.jalterel.catdrive.qrcode.net.callback.ResponseCallback;
import com.jalterel.catdrive.qrcode.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

@Route(path = "/qrcode/captureactivity")
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed, so onResume knows whether it can
     * start the camera at once or must wait for the surface callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    /**
     * Created lazily in initCamera and quit and nulled in onPause, so every resume builds a fresh
     * handler; getHandler can therefore return null while paused.
     */
    private CaptureHandler captureHandler;
    private ViewfinderView viewfinderView;
    /**
     * Forced back to true on every onResume and read only by triggerVibrate.
     */
    private boolean vibrate;
    /**
     * Reset to null together with characterSet in each onResume; both are handed unchanged to the
     * CaptureHandler constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    private ImageView flashlightView;
    private LinearLayout tipLayout;
    private TextView tipLabelView;
    /**
     * Container of the live scanner UI; made visible only when the camera opened in
     * isCameraAvailable or the camera permission was just granted.
     */
    private FrameLayout frameLayout;

    /**
     * Fallback scan path: request code 1 is the value onActivityResult checks before decoding the
     * returned photo.
     */
    private void openImageCapture() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        this.startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The system camera hands back a small photo in the "data" extra: read the code in it.
        Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        if (requestCode == 1 && resultCode == RESULT_OK && photo != null) {
            // getPixels fills one ARGB int per pixel row by row, so the array needs exactly width
            // × height slots.
            int[] pixels = new int[photo.getWidth() * photo.getHeight()];
            photo.getPixels(pixels, 0, photo.getWidth(), 0, 0, photo.getWidth(), photo.getHeight());
            try {
                // RGBLuminanceSource turns the ARGB pixels into grey levels, HybridBinarizer turns
                // those into black and white, and MultiFormatReader with no hints tries every
                // format it supports. The photo is passed on as the barcode bitmap.
                handleDecode(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(photo.getWidth(), photo.getHeight(), pixels)))), photo);
            } catch (NotFoundException e) {
                Toast.makeText(this, "扫码失败!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked because the only request, in onCreate, asks for CAMERA
        // alone. An empty result array, as on a cancelled request, is ignored.
        if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)//已授权
            {
                Toast.makeText(this, "已授权", Toast.LENGTH_SHORT).show();
                // Shows the scanner UI, but the camera itself is started by the surface callbacks
                // and onResume.
                frameLayout.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Probes the camera by opening it and writing its own parameters back; any exception,
     * including a missing permission on newer Android, yields false.
     */
    public boolean isCameraAvailable() {
        Camera camera = null;
        boolean result = false;

        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            result = true;
        } catch (Exception e) {

        }

        // The probe must release the camera, or the later openDriver call in initCamera could not
        // open it again.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A null sn gives an empty, editable serial field for manual entry; a non-null sn locks the
     * field, hides its clear button and shows a transparent row. The clear buttons only empty
     * their own field.
     */
    private void showInputDialog(String sn) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false); // 点非Dialog区域dialog不消失
        dialog.setContentView(R.layout.dialog_scan);
        dialog.show();

        this.getWindowManager().getDefaultDisplay();
        // Width is applied after show(), taking the pixel size of the dialog_scan dimension
        // resource.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        params.width = getResources().getDimensionPixelOffset(
                R.dimen.dialog_scan);
        dialog.getWindow().setAttributes(params);
        Button btnCancel = (Button) dialog.findViewById(R.id.ds_btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final EditText editSn = (EditText) dialog.findViewById(R.id.ds_editSn);
        editSn.setEnabled(true);
        final EditText editPos = (EditText) dialog.findViewById(R.id.ds_editPos);
        LinearLayout linSn = (LinearLayout) dialog.findViewById(R.id.ds_linSn);
        ImageButton imgBtnSnCls = (ImageButton) dialog.findViewById(R.id.ds_imgBtnSnCls);
        imgBtnSnCls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editSn.setText("");
            }
        });
        ImageButton imgBtnPosCls = (ImageButton) dialog.findViewById(R.id.ds_imgBtnPosCls);
        imgBtnPosCls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPos.setText("");
            }
        });

        if (sn != null) {
            editSn.setText(sn);
            editSn.setEnabled(false);
            linSn.setBackgroundResource(R.color.transparent);
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift.
            imgBtnSnCls.setVisibility(View.INVISIBLE);
        }


        Button btnYes = (Button) dialog.findViewById(R.id.ds_btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before the request is sent; the result comes back only as a
                // toast from updateCatLocation.
                dialog.dismiss();
                updateCatLocation(editPos.getText().toString(), editSn.getText().toString());
            }
        });
    }


    private void initListeners() {
        ImageButton imgClose = (ImageButton) findViewById(R.id.ac_imgBtnClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button btnSn = (Button) findViewById(R.id.as_btnSn);
        btnSn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null opens the dialog in manual mode, with no scanned serial.
                showInputDialog(null);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_content);
        flashlightView = (ImageView) findViewById(R.id.light);
        tipLayout = (LinearLayout) findViewById(R.id.tipLayout);
        tipLabelView = (TextView) findViewById(R.id.tipLabelTv);
        frameLayout = (FrameLayout) findViewById(R.id.as_frame);
        initListeners();

        // Callers may supply their own hint text; an empty or missing extra falls back to the
        // default string resource.
        String tipLabel = getIntent().getStringExtra("scantiplabel");
        if (TextUtils.isEmpty(tipLabel)) {
            tipLabel = this.getString(R.string.scancodetip);
        }
        tipLabelView.setText(tipLabel);
        getIntent().getStringExtra("scantiptitle");

        // The timer is started here and shut down in onDestroy; handleDecode reports activity to
        // it after each decode.
        inactivityTimer = new InactivityTimer(this);
        hasSurface = false;
        CameraManager.init(getApplication());
        flashlightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The torch button swaps its icon to show the next action: light_close while the
                // torch is on, light_open while it is off.
                CameraManager cameraManager = CameraManager.getInstance();
                if (cameraManager != null) {
                    if (cameraManager.isTorchOn()) {
                        // 关闭闪光灯
                        cameraManager.turnOffTorch();
                        flashlightView.setImageResource(R.mipmap.light_open);
                    } else {
                        // 打开闪光灯
                        cameraManager.turnOnTorch();
                        flashlightView.setImageResource(R.mipmap.light_close);
                    }
                }
            }
        });

        // Runs after 300 ms so the view has been laid out (getHeight is 0 before layout) and the
        // framing rect can be read.
        flashlightView.postDelayed(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;

                Rect rect = CameraManager.getInstance().getFramingRect();
                if (rect != null) {
                    // Places the torch button inside the frame just above its bottom edge.
                    // Example: a rect from 200 to 700 has height 500, so with a 60 px button the
                    // margin is 700 − 60 − 25 = 615.
                    params.topMargin = rect.bottom - flashlightView.getHeight() - rect.height() / 20;
                    flashlightView.setLayoutParams(params);

                    FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    // The hint row starts right at the frame's bottom edge, just under the scan
                    // window.
                    tipParams.topMargin = rect.bottom;
                    tipLayout.setLayoutParams(tipParams);

                }
            }
        }, 300);
        // If the probe failed, the live preview stays hidden and the code picks a fallback path
        // instead.
        if (!isCameraAvailable()) {
            if (Build.VERSION.SDK_INT >= 23) {

                // Permission is granted yet the camera could not be opened, so the system camera
                // app is used instead and the rest of setup is skipped.
                if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    openImageCapture();
                    return;
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("提示");
                dialog.setMessage("是否开启相机权限?");
                dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 0; the answer arrives in onRequestPermissionsResult, which
                        // reveals the scanner if permission is granted.
                        ActivityCompat.requestPermissions(CaptureActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                    }
                });

                dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(CaptureActivity.this, "您拒绝了开启相机权限", Toast.LENGTH_SHORT).show();
                    }
                });

                dialog.show();
            } else {
                // Below API 23 permissions are granted at install, so a failed probe goes straight
                // to the system camera.
                openImageCapture();
            }
        } else {
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.scanner_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When the surface survived the pause, no surfaceCreated call will follow, so the camera
        // has to be started here.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Required by older Android versions for camera preview surfaces; newer ones set it
            // automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the handler before closing the driver stops decoding before the camera it reads
        // from is released.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager cameraManager = CameraManager.getInstance();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * Removes any result image from the viewfinder overlay.
     */
    public void drawViewfinder() {
        viewfinderView.clearResultImage();
    }

    /**
     * Opens the camera on the given surface and shows the torch button only if a flash exists. Its
     * icon is set from the current torch state.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);

            if (CameraManager.getInstance().hasFlash()) {
                flashlightView.setVisibility(View.VISIBLE);
                if (CameraManager.getInstance().isTorchOn()) {
                    flashlightView.setImageResource(R.mipmap.light_close);
                } else {
                    flashlightView.setImageResource(R.mipmap.light_open);
                }
            } else {
                flashlightView.setVisibility(View.GONE);
            }

        } catch (IOException ioe) {
            Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
            return;
        } catch (RuntimeException e) {
            Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Shared end point of both scan paths: it resets the inactivity timer and vibrates before
     * checking the text. An empty result gives a failure toast and sends no request.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        triggerVibrate();
        String text = result.getText();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "扫码失败!", Toast.LENGTH_SHORT).show();
        } else {
            requestDecrypt(text);
        }
    }

    private void triggerVibrate() {
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms.
            vibrator.vibrate(200);
        }
    }

    /**
     * 播放完成后将进度重置到开头
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Name of the preferences file read lazily by getPreference.
     */
    public static String sharedPrefsName = "share_data";

    private SharedPreferences sharedPreferences;

    /**
     * Builds {"method":"decrypt","mid":"n","params":{"content":sn}}, with mid sent as a string. If
     * a put fails, the trace is printed and the partly built object is still returned.
     */
    public String buildDecryptParams(String sn) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "decrypt");
            // Math.random() lies in [0, 1), so 1 + it × 100000 lies in [1, 100001) and the int
            // cast gives 1 to 100000.
            jsonObject.put("mid", (int) (1 + Math.random() * (100000 - 1 + 1)) + "");
            JSONObject parJsonObject = new JSONObject();
            parJsonObject.put("content", sn);
            jsonObject.put("params", parJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Posts the decrypt request as UTF-8 JSON; the callback runs on the UI side, since it shows
     * toasts and dialogs directly.
     */
    public void requestDecrypt(String sn) {
        final String reqUrl = "http://service.example/laas";
        String params = buildDecryptParams(sn);
        NetworkClient.getInstance().post(new ResponseCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(CaptureActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            public void handleResponse(String response, int id) {
                Log.i(TAG, "response" + response);
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // A missing or non-boolean "result" reads as false, so it counts as a failure.
                    if (responseJson.optBoolean("result")) {
                        // A success without a data object does nothing at all. The isFinishing
                        // check stops a dialog from opening on an activity that is closing.
                        if (null != responseJson.optJSONObject("data") && !isFinishing()) {
                            String sn = responseJson.optJSONObject("data").optString("sn");
                            showInputDialog(sn);
                        }

                    } else {
                        Toast.makeText(CaptureActivity.this, "扫码失败!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(CaptureActivity.this, "扫码失败!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, 0, reqUrl, null, MediaType.parse("application/json;charset=UTF-8"), params);

    }

    /**
     * Builds {"method":"cat_location","mid":"n","userId":login,"params":{"model":pos,"sn":sn}};
     * mid is drawn the same way as in buildDecryptParams.
     */
    public String buildLocationParams(String pos, String sn) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "cat_location");
            jsonObject.put("mid", (int) (1 + Math.random() * (100000 - 1 + 1)) + "");
            jsonObject.put("userId", getLoginUserInfo());
            JSONObject parJsonObject = new JSONObject();
            parJsonObject.put("model", pos);
            parJsonObject.put("sn", sn);
            jsonObject.put("params", parJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Opens the preferences file on first use and caches it in sharedPreferences for later calls.
     */
    public String getPreference(String key, String defaultValue) {
        if (null == sharedPreferences) {
            sharedPreferences = this.getApplicationContext().getSharedPreferences(sharedPrefsName, MODE_PRIVATE);
        }
        return sharedPreferences.getString(key, defaultValue);
    }

    public String getLoginUserInfo() {
        // Returns an empty string when no login value is stored, so userId is still sent.
        return getPreference("Login_User_Info", "");
    }

    /**
     * Posts the position update and reports only success or failure by toast. A body that fails to
     * parse is just logged, with no toast.
     */
    public void updateCatLocation(String pos, String sn) {
        final String reqUrl = "http://service.example/laas";
        String params = buildLocationParams(pos, sn);
        Log.i(TAG, "Post params" + params);
        NetworkClient.getInstance().post(new ResponseCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(CaptureActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            public void handleResponse(String response, int id) {
                Log.i(TAG, "response" + response);
                try {
                    JSONObject responseJson = new JSONObject(response);
                    if (responseJson.optBoolean("result")) {
                        Toast.makeText(CaptureActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CaptureActivity.this, "修改失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, reqUrl, null, MediaType.parse("application/json;charset=UTF-8"), params);
    }
}
