/*
 * Hosts a web page in a WebView whose URL, title and title-bar choice come from the launching
 * intent, and exposes a JavaScript bridge to it under the name "Android". The chrome client sends
 * the page's file-upload requests through a camera permission request and an image chooser. The
 * page's callback waits in a field until onActivityResult answers it. The web view client keeps
 * same-host http links inside the WebView, hands other links to outside apps, and switches between
 * the page and a retry view on load errors. Started with one particular URL, the activity asks the
 * server for an update, downloads the package on a worker thread and hands it to the system
 * installer.
 */
package com.evrinia.gold.overseer;

import io.reactivex.functions.Consumer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalterel.catdrive.core.util.LogUtils;
import com.jalterel.catdrive.core.util.PermissionIntentUtils;
import com.jalterel.catdrive.core.util.ClickUtils;
import com.evrinia.gold.R;
import com.evrinia.gold.bean.BeanUpdate;
import com.evrinia.gold.old.JacenBaseActivity;
import com.evrinia.gold.utils.AppManager;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.FileUtil;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;
import com.evrinia.gold.utils.PermissUtils;
import com.evrinia.gold.utils.UserUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 挖矿
 */
public class GoldHtmlMiningActivity extends JacenBaseActivity
        implements View.OnClickListener {

    /**
     * Waiting callback for the single-Uri chooser path; onActivityResult answers it for
     * FILE_CHOOSER_RESULT_CODE and then clears it, so it is answered once.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Waiting callback for onShowFileChooser; answered with a one-element array or an empty array
     * for request code 2, then cleared.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Request code for the single-Uri chooser, kept apart from
     * FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 (2) so onActivityResult can tell the two callbacks
     * apart.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 1;
    private Uri imageUri;
    /**
     * These view fields carry ButterKnife bindings and are also assigned directly in
     * setContentView(Bundle).
     */
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * Shown in place of the WebView after a load error; clicking it reloads the page.
     */
    @BindView(R.id.mLoadingFailed)
    View mLoadingFailed;
    /**
     * Visible when the intent asks for a title bar; otherwise it is shown only while the failure
     * view is up.
     */
    @BindView(R.id.headlayout)
    RelativeLayout headlayout;
    @BindView(R.id.webview)
    WebView webView;
    /**
     * Turned into a full-width 20-pixel dark strip when there is no title bar on KitKat and later.
     */
    @BindView(R.id.proveView)
    View proveView;


    /**
     * Filled only by a successful checkUpdate callback; showUpdateDialog and DownloadApk read it,
     * and both run only after that callback has set it.
     */
    private BeanUpdate beanUpdate = null;
    private Context context;
    /**
     * Set by either onReceivedError overload and read and reset in onPageFinished, so an error
     * lasts for one page-finish cycle.
     */
    private boolean isLoadingError = false;
    private boolean needTitleBar = false;
    /**
     * Created in installBridge; onResume hands it the current WebView again.
     */
    GoldMiningJS miningJS = null;
    private FrameLayout frameLayout;
    private RxPermissions rxPermissions;
    String url = "";
    /**
     * Starting URL of this screen; its host is the reference shouldOverrideUrlLoading uses to
     * decide which links stay in the WebView.
     */
    String curUrl;

    @Override
    protected void setContentView(Bundle bundle) {
        // Inflates the layout and looks up every view field that initData and the clients later
        // use, so those fields must be set before initData runs.
        setContentView(R.layout.activity_html_mining);
        webView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mLoadingFailed = findViewById(R.id.mLoadingFailed);
        headlayout = (RelativeLayout) findViewById(R.id.headlayout);
        proveView=findViewById(R.id.proveView);
        frameLayout = (FrameLayout) findViewById(R.id.activity_html);
        // Requests the user's gold info; the callback is empty, so the response is not used on
        // this screen.
        HttpUtils.getInstance().getUserInnfoGlod(new HttpCallBack() {
            @Override
            public void backState(Object body, EnumUtils.EnumHttp http) {

            }
        });
        //上传Token
        String token = UserUtils.getString("GoldToken", "");
        // A missing token reads as the default empty string and is skipped, as is a one-character
        // value; only tokens of two or more characters are uploaded.
        if (token.length() > 1) {
            HttpUtils.getInstance().sendToken(new HttpCallBack() {
                @Override
                public void backState(Object body, EnumUtils.EnumHttp http) {

                }
            }, token);
        }

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // Reads the "url", "title" and "needTitleBar" extras, then sets up the header, bridge,
        // settings and clients before the single loadUrl at the end.
        context = this;
        String webUrl = getIntent().getStringExtra("url");
        String webTitle = getIntent().getStringExtra("title");
        LogUtils.info(TAG, "url = " + webUrl);
        // Saved for the host comparison in shouldOverrideUrlLoading.
        curUrl = webUrl;
        needTitleBar = getIntent().getBooleanExtra("needTitleBar", false);
        headlayout.setVisibility(needTitleBar ? View.VISIBLE : View.GONE);


    // With no title bar on KitKat and later, proveView is forced to the full width and 20 pixels
    // of height on a near-black background.
    if (!needTitleBar) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
             LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) proveView.getLayoutParams();
             linearParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
             linearParams.height =20;// 控件的高强制设成20
                proveView.setLayoutParams(linearParams);
                proveView.setBackgroundColor(Color.parseColor("#0b0b0b"));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if( appLinear !=null){
                }
            }
        }
        setTitle(webTitle);
        // An absent or empty url makes the activity finish; finish() does not leave this method,
        // so the setup below still executes.
        if (TextUtils.isEmpty(webUrl)) {
            this.finish();
        }

        // Must exist before any page asks for a file upload; both chooser callbacks in the chrome
        // client request the camera permission through it.
        rxPermissions = new RxPermissions(this);

        // Installed before loadUrl so the first page load already has the "Android" object.
        installBridge(frameLayout);

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage serve the page's scripts; wide viewport plus overview mode
        // fit the page width to the screen, and text zoom 100 keeps the system font scale from
        // resizing page text.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setTextZoom(100);
        // setDisplayZoomControls only exists from API 11, hence the guard.
        if (Build.VERSION.SDK_INT > 11) {
            webSettings.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Static switch: it turns on remote debugging for every WebView in the process, not
            // just this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

        }
        // Clients are attached before loadUrl so the first load's progress, errors and links
        // already go through them.
        webView.setWebChromeClient(mWebChromeClient);
        webView.setWebViewClient(mWebViewClient);
        webView.setDownloadListener(mDownloadListener);
        webView.loadUrl(webUrl);

}

    /**
     * Creates the page's JS bridge and installs it as "Android". GoldNextHtmlMiningActivity
     * installs GoldNextMiningJS here instead.
     */
    protected void installBridge(FrameLayout frameLayout) {
        // Keeping the reference in miningJS lets onResume hand the bridge the current WebView
        // again.
        miningJS = new GoldMiningJS(GoldHtmlMiningActivity.this, webView);
        miningJS.setFrameLayoutBg(frameLayout);
        webView.addJavascriptInterface(miningJS, "Android");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so each return to the foreground with that exact start URL sends
        // a new update check and may show another dialog.
        if (("https://" + "mnt.app-host.example" + "/index_packet.html?sys=a").equals(getIntent().getStringExtra("url")))
            HttpUtils.getInstance().checkUpdate(new HttpCallBack() {
                @Override
                public void backState(Object body, EnumUtils.EnumHttp http) {
                    // Only a successful response stores the bean and opens the dialog; failures
                    // are dropped silently.
                    if (http == EnumUtils.EnumHttp.ReqSuccess) {
                        beanUpdate = (BeanUpdate) body;
                        showUpdateDialog();
                    }
                }
            });
        // Logged on every onStart, whether or not a check was sent.
        Log.d("update","check update");

    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        // Carries no @Override: older WebView versions look this method up by signature for file
        // inputs, and the platform's public API replaces it with onShowFileChooser.
        public void openFileChooser(final ValueCallback<Uri> uploadMsg, String acceptType,String capture) {

            // The camera permission is asked first; if granted the image chooser opens, if denied
            // the page gets null so its upload finishes, and the app's permission settings screen
            // is opened.
            rxPermissions.request(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                openFileChooserImpl(uploadMsg);
                            } else {
                                uploadMsg.onReceiveValue(null);
                                startActivity(PermissionIntentUtils.getPermissionSettingIntent(GoldHtmlMiningActivity.this.mActivity));
                            }
                        }
                    });

        }

        // Returning true means the app owns filePathCallback and must answer it once: with null on
        // denial here, or later in onActivityResult.
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            rxPermissions.request(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                onenFileChooseImpleForAndroid(filePathCallback);
                            } else {
                                filePathCallback.onReceiveValue(null);
                                startActivity(PermissionIntentUtils.getPermissionSettingIntent(GoldHtmlMiningActivity.this.mActivity));
                            }
                        }
                    });
            return true;

        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Progress 100 hides the bar; any lower value, such as the start of a new navigation,
            // makes it visible again before setting the value. The catch keeps a UI failure from
            // escaping into WebView.
            try {
                if (mProgressBar != null) {
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    } else {
                        if (View.INVISIBLE == mProgressBar.getVisibility()) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                        mProgressBar.setProgress(newProgress);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Empty page titles are ignored, so a page without a title keeps the title taken from
            // the intent.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }
    };

    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        // The callback is stored before launch so onActivityResult can find it; the chooser wraps
        // a request for openable image content, under request code 2.
        mUploadMessageForAndroid5 = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // Same flow as the array path, but stored in mUploadMessage and launched under
        // FILE_CHOOSER_RESULT_CODE.
        mUploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);
    }

private WebViewClient mWebViewClient = new WebViewClient() {

        // Serves assets/js/<fileName>: a name ending in "css" gets text/css, every other name
        // application/javascript, both as utf-8. On a failure it logs and returns null, and
        // WebView then loads the resource from the network.
        private WebResourceResponse editResponse(String fileName) {
            WebResourceResponse response = null;
            LogUtils.info(TAG, "local jsName = " + fileName);
            try {

                if (fileName.endsWith("css")) {
                    response = new WebResourceResponse("text/css", "utf-8", getAssets()
                            .open("js/" + fileName));
                } else {
                    response = new WebResourceResponse("application/javascript", "utf-8", getAssets()
                            .open("js/" + fileName));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.log(TAG, "local jsName = " + fileName + ",errorMsg = " + e.getMessage());
            }

            return response;
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Below Lollipop, a request whose URL ends with one of five library file names is
            // served from assets; for example a URL ending in "/vue.min.js" maps to
            // editResponse("vue.min.js"). On Lollipop and later every request goes to super.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (url != null) {
                    if (url.endsWith("axios.min.js")) {
                        return editResponse("axios.min.js");
                    } else if (url.endsWith("mint-ui.css")) {
                        return editResponse("mint-ui.css");
                    } else if (url.endsWith("mint-ui.min.js")) {
                        return editResponse("mint-ui.min.js");
                    } else if (url.endsWith("vue.min.js")) {
                        return editResponse("vue.min.js");
                    } else if (url.endsWith("vue-router.min.js")) {
                        return editResponse("vue-router.min.js");
                    }
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Nullable
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Any error reported here switches to the failure view and sets isLoadingError for
                // onPageFinished; the header is shown if it was hidden.
                LogUtils.info(TAG, "onReceivedError old errorCode  = " + errorCode + ",description = " + description + ",failingUrl = " + failingUrl);
                mLoadingFailed.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                isLoadingError = true;
                if (!needTitleBar) {
                    headlayout.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // From M on, only main-frame failures switch views, so a failing image or script
            // leaves the page on screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                LogUtils.info(TAG, "onReceivedError errorCode  = " + error.getErrorCode() + ",description = " + error.getDescription() + ",failingUrl = " + request.getUrl());
                mLoadingFailed.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                isLoadingError = true;
                if (!needTitleBar) {
                    headlayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Decides the final view state. With no error the WebView is shown, the failure view
            // hidden and the header hidden again if no title bar was asked for. After an error the
            // flag is cleared so the next load, such as the retry reload, starts clean.
            LogUtils.info(TAG, "onPageFinished isLoadingError = " + isLoadingError + ",url = " + url);
            try {
                if (!isLoadingError) {
                    webView.setVisibility(View.VISIBLE);
                    mLoadingFailed.setVisibility(View.GONE);
                    if (!needTitleBar) {
                        headlayout.setVisibility(View.GONE);
                    }
                } else {
                    isLoadingError = false;
                    webView.setVisibility(View.GONE);
                    mLoadingFailed.setVisibility(View.VISIBLE);
                    if (!needTitleBar) {
                        headlayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true on every path, so WebView never navigates by itself. A same-host http
            // or https link is loaded explicitly; a link to another host, or any other scheme,
            // leaves the WebView.
            LogUtils.info(TAG, "url = " + url);
            // Only pages on this page's own host load here, where the "Android" bridge is; other sites open outside.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")
                    && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(curUrl).getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    if (url.startsWith("intent://")) {
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            // setSelector only exists from API 15.
                            if (Build.VERSION.SDK_INT >= 15) {
                                intent.setSelector(null);
                            }
                            if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                startActivityIfNeeded(intent, -1);
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Other schemes and hosts go to any app that views the URI, in a new task;
                        // the exception thrown when no app handles it is caught and printed.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return true;
        }
    };

    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            try {
                // Downloads are not saved by this screen; the URL is handed to whichever app views
                // it, and a failure to start it is swallowed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // result is null when the chooser was cancelled or returned no intent. The single path
        // then gets null and the array path an empty array. Each callback is cleared after
        // delivery so the page can start another upload.
        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5) {
            if (null != mUploadMessageForAndroid5) {
                if (result != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[] { result });
                } else {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
                }
                mUploadMessageForAndroid5 = null;
            }
        }
    }
    /**
     * Request code for the array-based chooser; FILE_CHOOSER_RESULT_CODE is 1.
     */
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the base class's own teardown.
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Detaches the WebView from its parent before destroying it and nulls the field, so
     * onDestroy's null check then skips a second destroy; errors during teardown are ignored.
     */
    public synchronized void releaseWebViews() {
        if (webView != null) {
            try {
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
            } catch (Exception e) {
            }
            webView = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // With history, back runs the page's goHistory('') function via a javascript: URL posted
        // to the WebView's queue and consumes the event, so the page decides where to go. Without
        // history the key goes to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            webView.post(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:goHistory('')");
            }
        });
        return true;
    }
        return super.onKeyDown(keyCode, keyEvent);
}

    @OnClick({R.id.mLoadingFailed})
    public void onViewClicked(View view) {
        // Repeated quick taps are dropped; a tap on the failure view reloads through the same
        // clients, and isLoadingError was already cleared in onPageFinished.
        if (ClickUtils.isFastDoubleClick()) return;
        switch (view.getId()) {
            case R.id.mLoadingFailed:
                // 加载失败
                webView.reload();
                break;
        }
    }

    /**
     * False only until the first onResume, so GoldMiningJS.updateView() is skipped on the first
     * resume and called on every later one, such as returning from the image chooser.
     */
    Boolean isUpdate = false;
//刷新页面
    @Override
    protected void onResume() {
        super.onResume();
        if(isUpdate){
            GoldMiningJS.updateView();
        }

        if (miningJS != null) {
            // Each resume hands the bridge this activity and the current WebView.
            miningJS.setWebView(GoldHtmlMiningActivity.this,webView);
        }
        isUpdate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * With this empty, back never finishes the activity through the default path.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    /**
     * 打电话弹框
     */
    private void showDialog() {
        // The dialog cannot be closed by touching outside it; only its two buttons dismiss it.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_phone);

        dialog.show();
        Button btnYes = (Button) dialog.findViewById(R.id.dp_btnYes);
        Button btnCancel = (Button) dialog.findViewById(R.id.dp_btnCancel);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("MissingPermission")
            public void onClick(View view) {
                dialog.dismiss();
                // The call starts only when PermissUtils reports the call permission is not
                // missing; otherwise a toast is shown.
                if (!PermissUtils.lacksPermission(GoldHtmlMiningActivity.this, PermissUtils.PUE_Permiss.PUE_PERMISS_Call)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:01000000000"));
                    startActivity(intent);
                } else {
                    // The toast is built with null text and then given its message; it sits a
                    // third of the screen height above the bottom.
                    Toast toast = Toast.makeText(GoldHtmlMiningActivity.this, null, Toast.LENGTH_SHORT);
                    toast.setText("请检查电话权限是否打开");
                    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    Point screenSize = new Point();
                    windowManager.getDefaultDisplay().getSize(screenSize);
                    toast.setGravity(Gravity.BOTTOM, 0, screenSize.y / 3);
                    toast.show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

//----------------------------------版本更新开始--------------------------------------------------

    //下载失败的标识
    int SHOW_ERROR = 1;
    private void showUpdateDialog() {
        // Reads beanUpdate, so it must only run after a successful update check has set it.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_update);
        dialog.show();
        Button btnYes = (Button) dialog.findViewById(R.id.du_btnUpdate);
        TextView msgView = (TextView) dialog.findViewById(R.id.du_txtMsg);
        TextView versionView = (TextView) dialog.findViewById(R.id.du_txtVersion);

        ((Activity) context).getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // The dialog width comes from a dimension resource and is applied through the window
        // attributes.
        int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_nat);
        lp.width = dialogWidth;
        window.setAttributes(lp);

        msgView.setText(beanUpdate.getBeanMsg());
        versionView.setText(beanUpdate.getBeanVersion());

        // Update starts the download and then closes this dialog; the progress dialog from
        // downloadApk takes over.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApk();
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs on a worker thread: it streams the package into external storage while driving the
     * progress dialog, starts the install, reports failures to handler, and finally dismisses the
     * dialog.
     */
    private class DownloadApk implements Runnable {

        private ProgressDialog dialog;

        /**
         * Kept as fields so the finally block can close whichever stream was opened.
         */
        FileOutputStream fos;
        InputStream is;

        public DownloadApk(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            // Reads in 1024-byte chunks; total counts bytes written and drives the progress value.
            int len = 0;
            byte[] bytes = new byte[1024];
            long total = 0;

            OkHttpClient client = new OkHttpClient();
            String url = beanUpdate.getBeanUrl();
            Request request = new Request.Builder().get().url(url).build();
            File saveFile = new File(Environment.getExternalStorageDirectory() + "/iHongbao/");
            // The target folder is created if needed, and any old package is deleted so a fresh
            // copy is written.
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
            File file = new File(saveFile, "红包庄园.apk");
            if (file.exists()) {
                file.delete();
            }

            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    Log.d("tag", "开始下载apk");
                    // The dialog's maximum is the body length cast to int; after three full chunks
                    // the progress reads 3072.
                    long sum = response.body().contentLength();
                    dialog.setMax((int) sum);
                    File outFile = new File(saveFile, "红包庄园.apk");
                    fos = new FileOutputStream(outFile);
                    is = response.body().byteStream();
                    // Each chunk is paused 1 ms, written, flushed and counted. A 10,485,760-byte
                    // file needs at least 10,240 chunks, so at least about 10 seconds of pauses.
                    // An interrupted pause posts SHOW_ERROR and the loop goes on.
                    while ((len = is.read(bytes)) != -1) {
                        try {
                            Thread.sleep(1);
                            fos.write(bytes, 0, len);
                            fos.flush();
                            total += len;
                            dialog.setProgress((int) total);
                        }catch (InterruptedException e){
                            Message errorMsg = Message.obtain();
                            errorMsg.what=SHOW_ERROR;
                            errorMsg.obj="ERROR:10002";
                            handler.sendMessage(errorMsg);
                        }
                    }

                    // Install starts after the last chunk is flushed, inside the try; the streams
                    // are closed afterwards in finally.
                    installApk(outFile);


                } else {
                    // A non-success HTTP status closes the response with no install and no error
                    // message.
                    response.close();
                }
            } catch (IOException e) {
                // A network or file error posts SHOW_ERROR with its own error code string.
                Message errorMsg = Message.obtain();
                errorMsg.what=SHOW_ERROR;
                errorMsg.obj="ERROR:10003";
                handler.sendMessage(errorMsg);
            } finally {
                // Both streams are closed and nulled on every path, including after an
                // IOException.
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

            // Reached on the success, HTTP-failure and IOException paths alike.
            dialog.dismiss();
        }
    }

    private void downloadApk(){
        // A horizontal, non-cancellable dialog with an empty number format, so no count text
        // appears; it is shown on the UI thread before the worker starts, because OkHttp's
        // execute() blocks.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgressNumberFormat("");
        dialog.setCancelable(false);
        dialog.show();


        new Thread(new DownloadApk(dialog)).start();
    }

    private void installApk(File file) {
        install(file);
    }

    /**
     * Created without a Looper argument, it binds to the thread that builds the activity. Every
     * message, SHOW_ERROR included, reaches only the default branch and returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    return;
            }
        }
    };
    public static boolean install(File installFile) {
        // Returns false only when FileUtil.isUsefulFile2 rejects the file; it returns true even
        // when there is no current activity or when the settings screen opens instead.
        boolean result = true;
        if(!FileUtil.isUsefulFile2(installFile)){
            LogUtils.error("安装文件不存在!");
            result = false;
        } else {
            Activity activity = AppManager.getInstance().currentActivity();
            if(activity == null){
                LogUtils.error("当前Activity为null或者finish!");
            } else {
                Intent intentInstall = new Intent(Intent.ACTION_VIEW);
                intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(activity, "com.evrinia.gold", installFile);
                    intentInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentInstall.setDataAndType(uri, "application/vnd.android.package-archive");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From O on, without permission to install packages the unknown-sources
                        // settings screen opens instead, and the installer intent is not started
                        // on that path.
                        boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                        if (!hasInstallPermission) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } else {
                            activity.startActivity(intentInstall);
                        }
                    } else {
                        activity.startActivity(intentInstall);
                    }


                } else {
                    //兼容低版本
                    intentInstall.setDataAndType(Uri.fromFile(installFile), "application/vnd.android.package-archive");
                    activity.startActivity(intentInstall);
                }

            }
        }
        return result;
    }

//----------------------------------版本更新结束--------------------------------------------------
}
