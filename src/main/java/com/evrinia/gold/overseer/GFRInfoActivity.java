/*
 * Shows and edits the signed-in user's profile: name, phone and avatar come from UserUtils
 * preferences and are refreshed on every onResume, with the avatar downloaded from its saved URL.
 * Tapping the header row offers the camera (after a CAMERA permission check) or the gallery, and
 * both results return through onActivityResult. Album and camera URIs go to startPhotoZoom, which
 * previews and uploads the source image and then starts a crop into the shared field file. When
 * the crop returns, that file is uploaded to /api/modify, and on success the returned avatar URL
 * is stored under "GoldHeader". The name and phone rows open other screens for editing.
 */
package com.evrinia.gold.overseer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.catdrive.core.util.AppSettings;
import com.evrinia.gold.R;
import com.evrinia.gold.bean.BeanUpdate;
import com.evrinia.gold.okhttp.builder.PostFormBuilder;
import com.evrinia.gold.okhttp.callback.BitmapCallback;
import com.evrinia.gold.okhttp.callback.StringCallback;
import com.evrinia.gold.okhttp.utils.OkHttpUtils;
import com.evrinia.gold.old.JacenBaseActivity;
import com.evrinia.gold.utils.CircleImageView;
import com.evrinia.gold.utils.CommonUtil;
import com.evrinia.gold.utils.FileManager;
import com.evrinia.gold.utils.GFRActionSheetDialog;
import com.evrinia.gold.utils.UserUtils;
import com.evrinia.gold.utils.share.CropUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;
import okhttp3.Call;

import org.json.JSONObject;

public class GFRInfoActivity extends JacenBaseActivity {
    /** 裁剪后的照片存储位置 */
    private File file;
    /**
     * Passed as EXTRA_OUTPUT to the camera and tested in onActivityResult; the album branch
     * declares its own local uri and leaves this field unchanged.
     */
    private Uri uri;
    /** 使用照相机拍照获取图片 */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    /** 使用相册中的图片 */
    private static final int REQUEST_CODE_ALBUM = 2;
    /** 照片裁剪返回标志 */
    private static final int REQUEST_CODE_CROUP_PHOTO = 3;
    /**
     * Assigned in setContentView before initView runs, because init passes it to getCachePath.
     */
    private Context context;
    private CircleImageView headImg;
    private BeanUpdate beanUpdate = null;

    /**
     * 初始化控件
     */
    private void initView() {
        //布局延伸到状态栏下，状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        TextView mTxtTitle = (TextView) findViewById(R.id.lh_txtTitle);
        mTxtTitle.setText("个人信息");
        //修改头像
        headImg = (CircleImageView) findViewById(R.id.acfri_imgHeader);
        ImageButton mImgBtnBack = (ImageButton) findViewById(R.id.lh_btn_back);
        mImgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GFRInfoActivity.this.finish();
            }
        });
        findViewById(R.id.acfri_linearHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-item sheet; back does not cancel it, but touching outside dismisses it.
                new GFRActionSheetDialog(mActivity).builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", GFRActionSheetDialog.SheetItemColor.Blue, new GFRActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The camera opens only when the permission is granted; on denial
                                // a toast is shown and the app's settings screen is opened through
                                // AppSettings.getIntent.
                                new RxPermissions(mActivity).request(new String[]{Manifest.permission.CAMERA}).subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            uploadAvatarFromPhotoRequest();
                                        } else {
                                            Toast.makeText(GFRInfoActivity.this, "本程序需要获取摄像头权限", Toast.LENGTH_SHORT).show();
                                            startActivity(AppSettings.getIntent(mActivity));
                                        }

                                    }
                                });
                            }
                        }).addSheetItem("相册选择", GFRActionSheetDialog.SheetItemColor.Blue, new GFRActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        uploadAvatarFromAlbumRequest();
                    }
                }).show();
            }
        });

        findViewById(R.id.acfri_linearName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GFRInfoActivity.this,FixActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.acfri_linearPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GFRInfoActivity.this, GFRChangePhoneNumActivity.class);
                startActivity(intent);
            }
        });

        // Must run after context is set; fixes the crop target file used by startPhotoZoom and by
        // the crop-return case.
        init();
    }

    /**
     * 获取缓存路径
     */
    public static String getCachePath(Context context) {
        // Uses the external cache when storage is mounted or not removable; otherwise it uses the
        // internal cache. For example, emulated non-removable storage selects getExternalCacheDir
        // even when it is not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable() ? context.getExternalCacheDir().getPath()
                : context.getCacheDir().getPath();
    }


    /**
     * 初始化
     */
    private void init() {
        // Every crop overwrites this same user_photo.jpg.
        file = new File(getCachePath(context), "user_photo.jpg");
    }

    @Override
    protected void setContentView(Bundle savedInstanceState) {
        context = this;
        setContentView(R.layout.activity_cfrinfo);
        initView();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView mTxtPhone = (TextView) findViewById(R.id.acfri_txtPhone);
        // Values are reread on each resume, so edits made in FixActivity or
        // GFRChangePhoneNumActivity show on return.
        mTxtPhone.setText(UserUtils.getString("GoldUserPhone",""));

        final TextView mTxtName = (TextView) findViewById(R.id.acfri_txtName);
        mTxtName.setText(UserUtils.getString("GoldUserName", ""));
        // An empty name falls back to the phone number.
        if (mTxtName.getText().length() == 0) {
            mTxtName.setText(mTxtPhone.getText());
        }
        final String headerImage = UserUtils.getString("GoldHeader", "");
        if (headerImage.length() > 0) {
            // Download errors are ignored, leaving the current image in place; a null bitmap is
            // also skipped.
            OkHttpUtils
                    .get()
                    .url(headerImage)
                    .tag(this)
                    .build()
                    .connTimeOut(20000)
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {

                        }

                        @Override
                        public void onResponse(Bitmap response, int i) {
                            if (response != null) {
                                headImg.setImageBitmap(response);
                            }
                        }
                    });
        }
    }

    /**
     * 开启相机拍摄图片,图片保存在本地,返回图片地址
     */
    private void uploadAvatarFromPhotoRequest() {
        // The result comes back as REQUEST_CODE_TAKE_PHOTO, where the field uri is handed to
        // startPhotoZoom.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * Overwrites filePath (append false) with quality-100 JPEG data. It returns the same path on
     * success and null on any exception, and try-with-resources closes the stream in both cases.
     */
    public static String saveImage(Bitmap bmp, String filePath) {
        //建立输出字节流，出错时也关闭
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath, false))) {
            //用JPEG格式将Bitmap对象压缩到bos字节流中
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            //刷新流
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            filePath = null;
        }
        return filePath;
    }

    /**
     * 从相册选择图片
     */
    private void uploadAvatarFromAlbumRequest() {
        // Any image type may be picked; the choice returns as REQUEST_CODE_ALBUM with its URI in
        // data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * Reads the DATA column of the first row. With no cursor it falls back to the uri's own path;
     * with no row or no DATA column the result is null.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String result = null;
        Cursor cursor = context.getContentResolver().query(contentUri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // The projection requests only the DATA column.
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst() && idx >= 0) {
                result = cursor.getString(idx);
            }
            cursor.close();
        }
        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result skips both the switch and the thumbnail fallback below.
        if (resultCode != RESULT_CANCELED) {

            switch (requestCode) {
                case REQUEST_CODE_ALBUM:
                    if (data != null) {
                        // 得到图片的全路径
                        Uri uri;
                        if (Build.VERSION.SDK_INT < 24) {
                            uri = Uri.parse("file:///" + CropUtils.getPath(this, data.getData()));
                        } else {
                            uri = data.getData();
                        }
                        if (uri != null) {
                            startPhotoZoom(uri);
                        }
                    }
                    break;
                case REQUEST_CODE_TAKE_PHOTO:
                    if (uri != null) {
                        startPhotoZoom(uri);
                    }
                    break;

                case REQUEST_CODE_CROUP_PHOTO:
                    // The crop writes its result into the field file.
                    if (file.exists()) {
                        uploadAvatarFromPhoto(file);
                    }
                    break;
            }

            // This runs after the switch for any request code whenever the field uri is null. It
            // takes a bitmap from the "data" extra, scales it to 200x200, saves it and uploads it.
            if (uri == null && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = (Bitmap) bundle.get("data");
                    if (bitmap != null) {
                        // 缩小因子
                        int size = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth();
                        float scale = 200f / size;
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, size, size, matrix, true);
                        // Written to the internal cache dir and overwritten on each run; a null
                        // path from saveImage skips the upload.
                        String nameInternet = getCacheDir() + "/header.png";
                        String path = saveImage(bitmap, nameInternet);
                        if (path != null) {
                            uploadAvatarFromPhoto(new File(path));
                        }
                    }
                }
            }
        }
    }



    private void uploadAvatarFromPhoto(File file) {
        // Decodes the file for an immediate preview, then uploads it; upLoad later redraws from
        // the same file on success.
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        headImg.setImageBitmap(bitmap);
        upLoad(file);
    }

    /**
     * 上传头像
     */
    private void upLoad(final File file) {
        Map<String, String> params = new HashMap<String, String>();
        // Sent as a request header; the form fields carry the avatar name and the session token
        // stored under "GoldSessiopn".
        params.put("Content-Disposition", "form-data;filename=enctype");

        // A missing file shows the failure toast and sends no request.
        if (!file.exists()) {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> maps = new HashMap<>();
            maps.put("avatar", "header.jpg");
            maps.put("token", UserUtils.getString("GoldSessiopn", ""));
            PostFormBuilder building = OkHttpUtils.post().params(maps).headers(params)
                    .url(FileManager.BaseGoldUrl + "/api/modify");
            // The multipart file part uses field name "avatar" and filename "header.jpg" whatever
            // the local file is called.
            building.addFile("avatar", "header.jpg",
                    file).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(GFRInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {

                    try {
                        JSONObject json = new JSONObject(response);
                        int status = json.optInt("status");
                        // Status 1 means success. The "result.avatar" URL saved under "GoldHeader"
                        // is what onResume here and in GFRMineActivity download next time.
                        if (status == 1) {
                            JSONObject jsonObject = json.optJSONObject("result");
                            String userHeader = jsonObject.optString("avatar");
                            UserUtils.saveString("GoldHeader", userHeader);
                            Bitmap bm = getLoacalBitmap(file.getAbsolutePath());
                            headImg.setImageBitmap(bm);
                            Toast.makeText(GFRInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // A missing "message" throws into the catch below, which only prints
                            // the trace, so no toast appears; non-JSON responses are handled the
                            // same way.
                            String msg=json.getString("message");
                            Toast.makeText(GFRInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Returns null when the file cannot be opened or decoding fails; the stream is closed either
     * way.
     */
    public static Bitmap getLoacalBitmap(String path) {
        Bitmap bitmap = null;
        try (FileInputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {

        // If the uri resolves to a path, that image is shown and uploaded first. The crop to
        // 200x200 into the field file then starts, and its result is uploaded when the crop returns.
        if (uri != null) {
            String path = getRealPathFromURI(this, uri);
            if (path != null) {
                // This local file shadows the field; the field, not this path, is the crop target
                // passed below.
                File file = new File(path);
                uploadAvatarFromPhoto(file);
            }
        }
        // Runs even when no path was resolved. The crop result returns as REQUEST_CODE_CROUP_PHOTO
        // and is read back from the field file.
        Intent intent = CommonUtil.getPhotoZoomIntent(uri, file, 200, 200);
        startActivityForResult(intent, REQUEST_CODE_CROUP_PHOTO);
    }

}
