/*
 * Shows the About screen: the installed version, plus entries for feedback, a phone-call dialog,
 * an update check and two web pages opened in GFRWebViewActivity. All setup happens in the
 * setContentView hook, and the base class's other hooks are left empty. The update path runs
 * checkUpdate and keeps the returned BeanUpdate in a field. It then shows a dialog built from that
 * bean and downloads the package on a background thread into external storage under a progress
 * dialog. Finally it passes the file to install, which opens the system installer, or the settings
 * page for install permission where installs from this app are not yet allowed.
 */
package com.evrinia.gold.overseer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterel.catdrive.core.util.LogUtils;
import com.evrinia.gold.R;
import com.evrinia.gold.bean.BeanUpdate;
import com.evrinia.gold.old.JacenBaseActivity;
import com.evrinia.gold.utils.AppManager;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.FileUtil;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;
import com.evrinia.gold.utils.PermissUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AboutActivity extends JacenBaseActivity {
    private Context context;
    /**
     * Set only by a successful update check; showUpdateDialog and DownloadApk read it and rely on
     * that check having run first.
     */
    private BeanUpdate beanUpdate = null;

    @Override
    protected void setContentView(Bundle savedInstanceState) {
        context = this;
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        // Lets content lay out under the status bar and asks for dark status-bar icons, suited to
        // a light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        TextView lh_txtTitle = findViewById(R.id.lh_txtTitle);

        PackageManager pm = getPackageManager();
        TextView aa_txtVersion = findViewById(R.id.aa_txtVersion);
        PackageInfo packageInfo = null;
        // If the package lookup fails, the version label keeps its layout text and the screen
        // still opens.
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            aa_txtVersion.setText("ver " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        lh_txtTitle.setText("关于");
        ImageButton lh_btn_back = findViewById(R.id.lh_btn_back);
        lh_btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout aa_layoutFeed = findViewById(R.id.aa_layoutFeed);
        aa_layoutFeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(AboutActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout aa_layoutPhone = findViewById(R.id.aa_layoutPhone);
        aa_layoutPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(context, "e_contact_us_click");
                showDialog();
            }
        });

        LinearLayout aa_layoutUpdate = findViewById(R.id.aa_layoutUpdate);
        aa_layoutUpdate.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(context, "e_check_version_click");
                HttpUtils.getInstance().checkUpdate(new HttpCallBack() {
                    @Override
                    public void backState(Object obj, EnumUtils.EnumHttp enumHttp) {
                        // Any result other than ReqSuccess, not only the case with no newer
                        // version, shows the up-to-date toast.
                        if (enumHttp == EnumUtils.EnumHttp.ReqSuccess) {
                            beanUpdate = (BeanUpdate) obj;
                            showUpdateDialog();
                        } else {
                            HttpUtils.getInstance().showToast(context, "已是最新版本！");
                        }
                    }
                });
            }
        });

        findViewById(R.id.aa_policy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutActivity.this, GFRWebViewActivity.class);
                intent.putExtra("title", "隐私权政策");
                intent.putExtra("url", "http://admin.portal.example/pages/privacy-policy.html");
                // Both pages open the same web activity with title and url extras and the same
                // request code 888.
                startActivityForResult(intent, 888);
            }
        });
        findViewById(R.id.aa_service).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutActivity.this, GFRWebViewActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("url", "http://admin.portal.example/pages/user-agreement.html");
                startActivityForResult(intent, 888);
            }
        });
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

    /**
     * ACTION_CALL needs the call permission; the lint warning is suppressed because the click
     * handler checks it through PermissUtils before dialling.
     */
    @SuppressLint("MissingPermission")
    private void showDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_phone);
        dialog.show();

        Button dp_btnYes = dialog.findViewById(R.id.dp_btnYes);
        dp_btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // With the permission granted the number is dialled straight away rather than only
                // shown in the dialer; without it a toast asks the user to enable it.
                if (!PermissUtils.lacksPermission(AboutActivity.this, PermissUtils.PUE_Permiss.PUE_PERMISS_Call)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                            + "01000000000"));
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(AboutActivity.this, null, Toast.LENGTH_SHORT);
                    toast.setText("请检查电话权限是否打开");

                    WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    Point point = new Point();
                    manager.getDefaultDisplay().getSize(point);

                    // The toast is raised a third of the screen height above the bottom: on a 1920
                    // px tall display it sits 640 px up.
                    toast.setGravity(Gravity.BOTTOM, 0, point.y / 3);
                    toast.show();
                }
            }
        });

        Button dp_btnCancel = dialog.findViewById(R.id.dp_btnCancel);
        dp_btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    private void showUpdateDialog() {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_update);
        dialog.show();

        @SuppressWarnings("deprecation")
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Width comes from a dimension resource, so the dialog keeps a fixed width whatever the
        // screen size.
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.dialog_nat);
        dialog.getWindow().setAttributes(layoutParams);

        Button du_btnUpdate = dialog.findViewById(R.id.du_btnUpdate);
        TextView du_txtMsg = dialog.findViewById(R.id.du_txtMsg);
        TextView du_txtVersion = dialog.findViewById(R.id.du_txtVersion);

        // Fills the message and version texts from beanUpdate, which the update check must already
        // have set.
        du_txtMsg.setText(beanUpdate.getBeanMsg());
        du_txtVersion.setText(beanUpdate.getBeanVersion());
        du_btnUpdate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The download starts before the update dialog closes; the progress dialog shown
                // by downloadApk cannot be cancelled, so the user waits for it to finish.
                downloadApk();
                dialog.dismiss();
            }
        });
    }

    private void downloadApk() {
        ProgressDialog mProgressDiaog = new ProgressDialog(context);
        mProgressDiaog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // An empty number format hides the current/max figures, leaving the bar and its
        // percentage.
        mProgressDiaog.setProgressNumberFormat("");
        mProgressDiaog.setCancelable(false);
        mProgressDiaog.show();
        // Network and file work run on a new plain thread so the main thread is not blocked; the
        // thread receives the progress dialog to update and dismiss.
        new Thread(new DownloadApk(mProgressDiaog)).start();
    }

    private class DownloadApk implements Runnable {
        private ProgressDialog dialog;
        /**
         * Kept as fields so the finally block can close whichever stream was opened, even after a
         * failure partway through.
         */
        FileOutputStream fos;
        InputStream is;

        public DownloadApk(ProgressDialog progressDialog) {
            dialog = progressDialog;
        }

        @Override
        public void run() {
            int progress = 0;
            OkHttpClient client = new OkHttpClient();
            String bean_url = beanUpdate.getBeanUrl();
            Request request = new Request.Builder().get().url(bean_url).build();
            // The file goes into a fixed folder on external storage under a fixed name; any
            // earlier copy is deleted first so an older file is not installed in its place.
            File file = new File(Environment.getExternalStorageDirectory() + "/iHongbao/");
            if (!file.exists()) file.mkdirs();
            File files = new File(file, "红包庄园" + ".apk");
            if (files.exists()) files.delete();
            try {
                // execute blocks this thread until the response arrives; a non-successful status
                // closes the response and skips both download and install.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    Log.d("tag", "开始下载apk");
                    long length = response.body().contentLength();
                    // The bar's maximum is the body length in bytes; OkHttp reports -1 when the
                    // server sends no length.
                    dialog.setMax((int) length);
                    File files2 = new File(file, "红包庄园" + ".apk");
                    fos = new FileOutputStream(files2);
                    is = response.body().byteStream();
                    byte[] bb = new byte[1024];
                    int len;
                    // Reads 1024 bytes at a time, pausing 1 ms per chunk, flushing each write and
                    // adding its size to the bar; a 5 MB file takes 5 * 1024 * 1024 / 1024 = 5120
                    // reads, so at least about 5 seconds of pauses.
                    while ((len = is.read(bb)) != -1) {
                        try {
                            Thread.sleep(1);
                            fos.write(bb, 0, len);
                            fos.flush();
                            progress += len;
                            dialog.setProgress(progress);
                        } catch (InterruptedException e) {
                            // An interrupted pause posts SHOW_ERROR with code 10002 to the
                            // handler, and reading continues.
                            Message message = Message.obtain();
                            message.what = SHOW_ERROR;
                            message.obj = "ERROR:" + "10002";
                            handler.sendMessage(message);
                        }
                    }
                    // Installation is started from this background thread once the whole body has
                    // been read.
                    installApk(files2);
                } else {
                    response.close();
                }
            } catch (IOException e) {
                // Any I/O failure, including a failed connection, posts SHOW_ERROR with code 10003
                // and skips installation.
                Message message = Message.obtain();
                message.what = SHOW_ERROR;
                message.obj = "ERROR:" + "10003";
                handler.sendMessage(message);
            } finally {
                // Streams are closed and cleared on every path, and the progress dialog is then
                // dismissed whether the download succeeded or not.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fos = null;
                }
            }
            dialog.dismiss();
        }
    }

    int SHOW_ERROR = 1;
    /**
     * Created during activity construction on the main thread with the no-argument constructor, so
     * messages sent from the download thread are handled on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };

    private void installApk(File apkFile) {
        install(apkFile);
    }

    /**
     * 兼容Android 8
     *
     * @param file
     * @return true/false
     */
    public static boolean install(File file) {
        // result starts true and is never set to false later, so only a missing or unusable file
        // returns false; a null Activity still returns true without installing.
        boolean result = true; // 默认执行成功
        if (!FileUtil.isUsefulFile2(file)) {
            LogUtils.error("安装文件不存在!");
            return false; // 文件不存在则直接返回false
        }
        // The installer is started from whichever Activity AppManager reports as current, since
        // this method is static and, as called here, runs on the download thread.
        Activity activity = AppManager.getInstance().currentActivity(); // 获取当前Activity,用于Intent 启动
        if (activity == null) {
            LogUtils.error("当前Activity为null或者finish!");
            return result; // 当前Activity为null,则直接返回
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // intent直接跳转Activity时必须设置
        if (Build.VERSION.SDK_INT < 24) { // Android 版本 < 7.0,直接通过Uri.fromFile获取文件Uri
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } else { // Android版本>=7.0,通过xml 注册provider,获取文件Uri
            // From Android 7 a file Uri cannot be passed to other apps, so a content Uri is made
            // through FileProvider; the authority must match the declared provider, and the
            // installer is granted read access.
            Uri apkUri = FileProvider.getUriForFile(activity, "com.evrinia.gold", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT < 26) { // Android 7.0 <= SDK < Android 8.0,通过Provider 获取Uri,然后直接跳起安装页面
                activity.startActivity(intent);
            } else { // Android SDK >=8.0,先判断是否有未知应用的安装权限,若没有则先提醒用户开启权限
                // From Android 8 the app also needs the user's approval to install packages;
                // without it the settings page opens instead and installation is not started, so
                // the user must tap update again afterwards.
                if (!activity.getPackageManager().canRequestPackageInstalls()) { // 跳转页面
                    Intent selfPermissionIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    selfPermissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 注意设置
                    activity.startActivity(selfPermissionIntent);
                } else { // 直接跳转安装界面
                    activity.startActivity(intent);
                }
            }
        }
        return result;
    }
}
