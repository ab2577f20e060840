/*
 * Connects a web page in a WebView to native features: the page calls halosBridge with a type, a
 * params JSON string and a function name, and the handler runs on the UI thread and picks an
 * action by type. The actions are WeChat or Alipay login, reward-video ads, a native express ad
 * shown in a FrameLayout, sharing or copying, the status-bar style and analytics events. Results
 * go back to the page by loading javascript: URLs that call named page functions with a JSON
 * string. Static fields are shared by the instance and the static methods, so an activity passed
 * to setAdActivity can host a popup whose progress ring advances while a reward video plays. When
 * the video ends, adFinsh makes the popup icon clickable, and a click reports the result to the
 * server and then to the page.
 */
package com.evrinia.gold.overseer;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.OpenAuthTask;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jalterel.catdrive.core.util.LogUtils;
import com.jalterel.catdrive.core.util.ScreenUtils;
import com.evrinia.gold.R;
import com.evrinia.gold.base.MyApplication;
import com.evrinia.gold.base.TTAdManagerHolder;
import com.evrinia.gold.utils.CommonUtil;
import com.evrinia.gold.utils.CompletedView;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;
import com.evrinia.gold.utils.UserUtils;
import com.evrinia.gold.utils.share.UMengShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GoldMiningJS Java-Script调用类
 */

public class GoldMiningJS {

    /**
     * Tag for LogUtils output from the bridge entry points and finish.
     */
    private final String TAG = "GoldMiningJS";
    /**
     * Cast to Activity by nav_color, loadAd, openAuthScheme, updateLoadView, bindDislike and
     * finish, so it must be an Activity for those paths.
     */
    public Context context;
    private IWXAPI api;
    /**
     * Static so that sendWX, updateView, the popup click handler and the Alipay callback can reach
     * the page. The last constructor or setWebView call decides which WebView they all target.
     */
    private static WebView webView;
    private static Boolean isBack = false;
    private static String mSn = null;
    /**
     * Built once in the constructor from the application context; loadAd and loadListAd both
     * request ads through it.
     */
    private TTAdNative mTTAdNative;
    /**
     * Host for the native express ad. It must be set through setFrameLayoutBg before the page
     * sends open_adv or close_adv, because onRenderSuccess and hiddenViewAd use it directly.
     */
    private FrameLayout frameLayout;
    private ImageView imgView;


    /**
     * The express ad view currently attached, if any. It is detached from its parent before a new
     * one replaces it, so one view is never added twice.
     */
    View adView;
    AdSlot adSlot;
    private TTNativeExpressAd mTTAd;
    /**
     * True between the page's open_adv and close_adv messages. onRenderSuccess attaches a rendered
     * ad only while it is true, so an ad that finishes rendering after close_adv stays hidden.
     */
    private Boolean isShowAdIng;

    public GoldMiningJS(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
        // WeChat API handle, registered with the same app id on the lines below. login_third uses
        // it for the install check and to send the auth request.
        this.api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        //初始化TTAdManager
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // The ad SDK asks for any runtime permissions it needs, using the given context.
        TTAdManagerHolder.get().requestPermissionIfNecessary(context);
        //创建TTAdNative对象
        mTTAdNative = ttAdManager.createAdNative(context.getApplicationContext());
        api.registerApp("YOUR_WECHAT_APP_ID");
        UserUtils.getString("GoldSessiopn", "");

    }

    /**
     * Must be called before any express ad is shown or hidden; see the frameLayout field.
     */
    public void setFrameLayoutBg(FrameLayout mFrameLayoutBg) {
        this.frameLayout = mFrameLayoutBg;
    }

    public void setImageViewAd(ImageView img) {
        this.imgView = img;
    }


    /**
     * Rebinds the bridge to a new page. Because webView is static, this also retargets every
     * static callback in the class.
     */
    public void setWebView(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Static so that code outside this instance can pass a WeChat auth code to the page. For code
     * abc the page receives login_thirdBakFun with data code abc and type wechat, plus code 0. If
     * no WebView has been bound yet, the call does nothing.
     */
    public static void sendWX(String code) {

        //wechat
        if (webView != null) {
            try {
                webView.loadUrl("javascript:login_thirdBakFun('{\"msg\":\"login_third\",\"data\":{\"code\":\"" + code + "\",\"type\":\"wechat\"},\"code\":0}')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 网页调用的统一入口
     */
    @JavascriptInterface
    public void halosBridge(final String type, final String params, final String function) {
        // Logs every call with its type, params and function name.
        LogUtils.log(TAG, "halosBridge = " + type + " params = " + params + ",function = " + function);
        // JavascriptInterface methods are called on a background thread of the WebView. Posting
        // moves the whole dispatch onto the UI thread, so views and loadUrl can be used safely.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Replies with the session stored under the key GoldSessiopn, or an empty token if
                // none is saved, plus the fixed ver value 1.2.
                if ("token_info".equals(type)) {
                    try {
                        String sessionId = UserUtils.getString("GoldSessiopn", "");
                        webView.loadUrl("javascript:token_infoBakFun('{\"msg\":\"token_info\",\"data\":{\"token\":\"" + sessionId + "\",\"ver\":1.2},\"code\":0}')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("user_info".equals(type)) {
                    //用户信息
                    Intent intent = new Intent(context, GFRMineActivity.class);
                    // Opens GFRMineActivity; params are not read for this type.
                    context.startActivity(intent);
                } else if ("showNewWebPage".equals(type)) {
                    //显示第三方web
                } else if ("login_third".equals(type)) {
                    //login_third
                    try {
                        PayReq req = new PayReq();
                        // Parsing acts as validation: malformed params throw JSONException and no
                        // login starts. The provider is chosen below by a substring test on the
                        // raw params, so params containing wechat anywhere pick WeChat and all
                        // others pick Alipay.
                        JSONObject original = new JSONObject(params);
                        if (params.contains("wechat")) {
                            // Without the WeChat client installed, only a toast is shown and no
                            // request is sent.
                            boolean isPaySupported = api.isWXAppInstalled();
                            if (!isPaySupported) {
                                Toast.makeText(context, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                            } else {
                                // WeChat auth request asking for the user-info scope, sent with an
                                // empty state.
                                SendAuth.Req loginReq = new SendAuth.Req();
                                loginReq.scope = "snsapi_userinfo";
                                loginReq.state = "";
                                loginReq.openId = "YOUR_WECHAT_LOGIN_APP_ID";
                                api.sendReq(loginReq);
                            }

                        } else {
                            // Starts Alipay account auth; its result comes back through
                            // openAuthCallback.
                            openAuthScheme();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("open_packet".equals(type)) {
                    //open_packet
                    adGoldId = null;
                    try {
                        JSONObject jsonOpen = new JSONObject(params);
                        // Stored in the static adId. optString yields an empty string when
                        // packetId is missing. adId becomes the ad slot user id and the id sent to
                        // show_adv and sendPlantV2.
                        adId = jsonOpen.optString("packetId");
                        // The server has to accept adId before the ad loads. On ReqSuccess the
                        // reward video loads; any other state shows data as a toast and loads
                        // nothing.
                        HttpUtils.getInstance().judateState(new HttpCallBack() {
                            @Override
                            public void backState(Object data, EnumUtils.EnumHttp state) {
                                if (state == EnumUtils.EnumHttp.ReqSuccess) {
                                    //调用广告
                                    loadAd("945009102", TTAdConstant.VERTICAL, adId);
                                } else {
                                    Toast.makeText(context, data.toString(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, adId + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("open_bonus_adv".equals(type)) {
                    //open_bonus_adv
                    try {
                        JSONObject jsonOpen = new JSONObject(params);
                        // The bonus flow skips the server check. Because optString never returns
                        // null, adGoldId is non-null here even when recordId is missing, so the
                        // popup icon will call open_bonus_advBakFun.
                        adGoldId = jsonOpen.optString("recordId");
                        loadAd("945010204", TTAdConstant.VERTICAL, adGoldId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("close_adv".equals(type)) {
                    //close_adv
                    isShowAdIng = false;
                    // Also clears isShowAdIng, removes the attached express ad and hides
                    // frameLayout.
                    hiddenViewAd();
                } else if ("open_adv".equals(type)) {
                    //open_adv
                    isShowAdIng = true;
                    // onRenderSuccess sets this to true. If no ad has rendered 5000 ms later, the
                    // page is told to show its close button, so the user is not stuck waiting for
                    // an ad.
                    isShowAdClose = false;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!isShowAdClose) {
                                webView.loadUrl("javascript:showAdvCloseBtn('{\"msg\":\"showAdvCloseBtn\",\"data\":{},\"code\":0}')");
                            }
                        }
                    }, 5000);
                    // loadListAd also asks the page to show the close button 2000 ms after any
                    // load result.
                    loadListAd("945016733");
                } else if ("share_info".equals(type)) {
                    //share_info
                    try {
                        // url, title and text come from params, and the type field picks a target.
                        // Missing keys become empty strings.
                        JSONObject jsonShare = new JSONObject(params);
                        String shareUrl = jsonShare.optString("url");
                        String shareTitle = jsonShare.optString("title");
                        String shareDes = jsonShare.optString("text");


                        // Each target check is a separate if. When the needed app is missing, the
                        // toast is followed by a return from the whole runnable.
                        if (jsonShare.optString("type").equals("wechat")) {
                            if (!CommonUtil.isAPPInstalled(context, "com.tencent.mm")) {
                                Toast.makeText(context, "没有安装应用", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                            // The first int picks the share platform inside UMengShareUtil; this
                            // branch passes 1, the timeline branch 4 and the QQ branch 2.
                            UMengShareUtil.shareToPlatform(1, shareUrl, null, shareTitle, shareDes);
                        }
                        if (jsonShare.optString("type").equals("copy")) {
                            // Copies only the URL, as plain text, then confirms with a toast.
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText("Label", shareUrl);
                            cm.setPrimaryClip(mClipData);
                            Toast.makeText(context, "拷贝成功", Toast.LENGTH_SHORT).show();
                        }
                        if (jsonShare.optString("type").equals("wechat_friend")) {
                            //朋友圈
                            if (!CommonUtil.isAPPInstalled(context, "com.tencent.mm")) {
                                Toast.makeText(context, "没有安装应用", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                            UMengShareUtil.shareToPlatform(4, shareUrl, null, shareTitle, shareDes);
                        }

                        if (jsonShare.optString("type").equals("qq")) {
                            //分享到QQ
                            if (!CommonUtil.isAPPInstalled(context, "com.tencent.mobileqq")) {
                                Toast.makeText(context, "没有安装应用", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                            UMengShareUtil.shareToPlatform(2, shareUrl, null, shareTitle, shareDes);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("nav_color".equals(type)) {
                    //改变顶部颜色
                    View decorView = ((Activity) context).getWindow().getDecorView();
                    // The default style is a fullscreen layout with LIGHT_STATUS_BAR, which gives
                    // dark status-bar icons. If params contain white, the flags are replaced by a
                    // set without that flag, so the icons turn light. Requires context to be an
                    // Activity.
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    if (params.contains("white")) {
                        decorView.setSystemUiVisibility(option);
                    }
                } else if ("open_coupon_adv".equals(type)) {
                    //open_coupon_adv
                } else if ("ym_click".equals(type)) {
                    //统计
                    Log.d("ym_click", params.replace("\"", ""));
                    // All double quotes are removed so a JSON string such as "share" becomes the
                    // event id share; the same text is logged first.
                    MobclickAgent.onEvent(context, params.replace("\"", ""));
                }
            }
        });
    }

    @JavascriptInterface
    public void intentUrl(String url) {
        // Only logs the URL; nothing is opened.
        LogUtils.log(TAG, "intentUrl = " + url);
    }

    @JavascriptInterface
    public void wechat(String state, String url) {

    }

    /**
     * Formats each key and value as key=>value on its own line. Returns the text null for a null
     * bundle.
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return sb.toString();
    }

    //---------------------------------------广告区域--------------------------------------------------------
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Activity that hosts the popup overlay; set by setAdActivity.
     */
    private static Activity adActivity;
    private static LinearLayout linearAd;
    private static ImageView imgMsg;
    private static ImageView imgIcon;
    private static ImageView imgBg;
    /**
     * The progress thread advances only while this is true. Ad close, video error and adFinsh set
     * it to false, which ends the thread.
     */
    private static Boolean isRunAd = false;
    private static CompletedView mTasksView;
    /**
     * Steps in one full ring. At 300 ms per step a full cycle takes 180 × 0.3 = 54 s, after which
     * the count wraps to 0.
     */
    private static int mTotalProgress = 180;
    private static int mCurrentProgress = 0;
    // The one thread that runs the progress ring: onAdShow and the show call both start it.
    private static Thread progressThread;
    /**
     * One-shot gate for the popup icon. adFinsh sets it, and the first click clears it, so the
     * reward is claimed at most once per finished ad.
     */
    private static Boolean isClick = false;
    private static String adId;
    private static String adGoldId = null;
    /**
     * Time of the last loadAd request that got past the 3 s throttle.
     */
    long preClickTime = 0;
    /**
     * Reset to 0 for each load. Whichever of onVideoComplete and onRewardVerify fires first sets
     * it to 1, so adFinsh and the show_adv report run once per load.
     */
    private int loadState = 0;

    /**
     * The activity's android.R.id.content view that the popup overlay is added to.
     */
    private static ViewGroup contentView;

    /**
     * Loads and shows a reward video for the given slot. A call is ignored if it comes within 3000
     * ms of the last accepted one: with preClickTime 10000, a call at 12500 fails because 9500 <
     * 10000, while a call at 13000 passes. The first call passes because preClickTime starts at 0.
     */
    private void loadAd(String codeId, int orientation, String userId) {
        //判断本次点击距离上次点击是不是>3秒，
        if (System.currentTimeMillis() - 3000 >= preClickTime) {
            loadState = 0;
            // The reward name and the amount of 100 are passed to the SDK. userId carries the
            // packet or record id so the ad can be tied to it.
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)//广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(100)  //奖励的数量
                    .setUserID(userId)//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(orientation) //期望视频的播放方向
                    .build();

            // Load errors and the cached event are ignored, so a failed load leaves the page
            // without any reply.
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onRewardVideoCached() {
                }

                //视频广告加载完成
                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    //setting rewardVideoAd
                    mttRewardVideoAd = ad;

                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            // Progress starts 2000 ms after the ad appears. The toast appears only
                            // in the packet flow, where adGoldId is null.
                            isRunAd = true;//开始显示广告表示开始跑号
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    startProgressThread();
                                    if (adGoldId == null) {
                                        Toast.makeText(context, "下载广告App, 金币翻倍！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, 2000);

                        }


                        @Override
                        public void onAdVideoBarClick() {
                        }

                        @Override
                        public void onAdClose() {
                            // Stops the ring thread when the user closes the ad.
                            isRunAd = false;
                        }

                        @Override
                        public void onVideoComplete() {
                            // Requires setAdActivity to have run, since adFinsh changes the popup
                            // icon. The show_adv result is not checked.
                            if (loadState != 1) {
                                loadState = 1;
                                isRunAd = false;
                                adFinsh();
                                MobclickAgent.onEvent(context, "show");
                                HttpUtils.getInstance().show_adv(new HttpCallBack() {
                                    @Override
                                    public void backState(Object data, EnumUtils.EnumHttp state) {

                                    }
                                }, adId);
                                //广告播放结束或阅读完毕 告诉服务器广告显示完成
                            }
                        }

                        @Override
                        public void onVideoError() {
                            isRunAd = false;
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            // Handles the verified reward the same way as completion; the
                            // loadState check keeps this from running twice if both events arrive.
                            isRunAd = true;//开始显示广告表示开始跑号
                            if (loadState != 1) {
                                loadState = 1;
                                adFinsh();
                                MobclickAgent.onEvent(context, "show");
                                HttpUtils.getInstance().show_adv(new HttpCallBack() {
                                    @Override
                                    public void backState(Object data, EnumUtils.EnumHttp state) {

                                    }
                                }, adId);
                            }
                            //广告播放结束或阅读完毕 告诉服务器广告显示完成
                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });

                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                    // Shows the video over the page's activity under a custom scene name, so
                    // context must be an Activity here.
                    mttRewardVideoAd.showRewardVideoAd((Activity) context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    isRunAd = true;//开始显示广告表示开始跑号

                    //讀完成功开始跑数
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            startProgressThread();
                        }
                    }, 1000);

                }
            });
            // The timestamp is taken when the request is sent, not when the ad loads, so the 3 s
            // window starts at the request.
            preClickTime = System.currentTimeMillis();
            // Counts each accepted load request as an add event.
            MobclickAgent.onEvent(context, "add");
        }
    }

    /**
     * Sets the ring running and makes the icon unclickable until adFinsh enables it.
     */
    public static void initAd() {
        //初始化参数
        isRunAd = true;
        isClick = false;
        //是否可以点击
    }

    /**
     * Inflates popup_menju full size over the activity's content, keeps its views in static fields
     * and resets the progress to 0. Each call adds a new overlay layer and replaces the stored
     * views.
     */
    public static void setAdActivity(Activity ac) {
        Log.d("activity", "11111");
        adActivity = ac;
        // 将弹出层填充到当前Activity中
        contentView = (ViewGroup) adActivity.findViewById(android.R.id.content);
        TextView view = new TextView(adActivity);
        view.setTextColor(Color.RED);
        view.setText(adActivity.getClass().getSimpleName());
        LayoutInflater inflater = LayoutInflater.from(adActivity);
        // 调用inflate填充
        View adVieew = inflater.inflate(R.layout.popup_menju, null);
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(adVieew, mLayoutParams);
        //初始化表单参数
        mTasksView = (CompletedView) adVieew.findViewById(R.id.tasks_view);
        mCurrentProgress = 0;
        imgBg = (ImageView) adVieew.findViewById(R.id.popImg_bg);
        imgMsg = (ImageView) adVieew.findViewById(R.id.pm_imgAdLoad);
        imgIcon = (ImageView) adVieew.findViewById(R.id.popM_img_icon);
        linearAd = (LinearLayout) adVieew.findViewById(R.id.pop_linearAd);

        //初始化参数
        initAd();
        // The loadAdFirst flag persists across calls. Only on the very first call do the message
        // image and background stay visible; every later call hides them at once.
        if (UserUtils.getString("loadAdFirst", "").length() != 0) {
            hiddenView(0);
        }
        UserUtils.saveString("loadAdFirst", "1");


        // Tapping the background hides the message and background but leaves linearAd visible.
        imgBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏窗口
                hiddenView(0);
            }
        });

        // Acts only after adFinsh has set isClick. It clears the gate first, stops the ring and
        // hides the whole popup, linearAd included.
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick) {
                    isClick = false;
                    isRunAd = false;
                    //隐藏
                    hiddenView(1);
                    if (adGoldId != null) {
                        //红包广告
                        try {
                            // Bonus flow: sends the recordId back to the page and clears adGoldId.
                            webView.loadUrl("javascript:open_bonus_advBakFun('{\"msg\":\"open_bonus_adv\",\"data\":{\"recordId\":\"" + adGoldId + "\"},\"code\":0}')");
                            adGoldId = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        adGoldId = null;
                        // Packet flow: plants the packet for adId. On success it shows a toast,
                        // logs two events and passes the returned data to open_packetBakFun as
                        // plantPacketId; otherwise it toasts the error.
                        HttpUtils.getInstance().sendPlantV2(new HttpCallBack() {
                            @Override
                            public void backState(Object data, EnumUtils.EnumHttp state) {

                                if (state == EnumUtils.EnumHttp.ReqSuccess) {
                                    Toast.makeText(MyApplication.getContext(), "红包已种下,20分钟后收取", Toast.LENGTH_SHORT).show();
                                    MobclickAgent.onEvent(adActivity, "add_finsh");
                                    MobclickAgent.onEvent(adActivity, "e_plant_click");
                                    try {
                                        webView.loadUrl("javascript:open_packetBakFun('{\"msg\":\"open_packet\",\"data\":{\"plantPacketId\":\"" + data + "\"},\"code\":0}')");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(MyApplication.getContext(), data.toString(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, adId);
                    }
                }

            }
        });
    }

    public static void setBackState(Boolean backState) {
        isBack = backState;
    }

    /**
     * A null imgMsg means no popup has been inflated yet, so the call does nothing. isMeg 1 hides
     * linearAd as well; other values hide only the message and background.
     */
    public static void hiddenView(int isMeg) {
        if (imgMsg != null) {
            imgMsg.setVisibility(View.INVISIBLE);
            imgBg.setVisibility(View.GONE);
            if (isMeg == 1) {
                linearAd.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Switches the icon to the finished image, arms the one-shot click and stops the ring. imgIcon
     * must exist, so setAdActivity has to run before any reward ad completes.
     */
    public static void adFinsh() {
        //显示广告完成图标
        imgIcon.setImageResource(R.mipmap.ad_finsh);
        isClick = true;
        isRunAd = false;
    }

    /**
     * Static so that other code can ask the page to reload its data; it does nothing without a
     * bound WebView.
     */
    public static void updateView() {
        if (webView != null) {
            webView.loadUrl("javascript:refreshData('{\"msg\":\"refreshData\",\"data\":{},\"code\":0}')");
        }
    }

    /**
     * Starts Alipay account authorization with the auth URL as an extra parameter; the result
     * arrives in openAuthCallback. context must be an Activity.
     */
    public void openAuthScheme() {
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=alihongbao");

        new OpenAuthTask((Activity) context).execute(
                "__alipaysdkhongbao__", OpenAuthTask.BizType.AccountAuth,
                extraParams, openAuthCallback, true);
    }

    final OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int resultCode, String resultContent, Bundle bundle) {
            // Only result code 9000 is handled. The auth_code from the bundle goes to
            // login_thirdBakFun with type alipay; any other code leaves the page without a reply.
            if (resultCode == 9000) {
                String authCode = bundle.getString("auth_code");
                if (webView != null) {
                    try {
                        webView.loadUrl("javascript:login_thirdBakFun('{\"msg\":\"login_third\",\"data\":{\"code\":\"" + authCode + "\",\"type\":\"alipay\"},\"code\":0}')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    /**
     * isAlive lets a new thread start after the previous one has returned, for example once
     * isRunAd went false.
     */
    private void startProgressThread() {
        if (progressThread == null || !progressThread.isAlive()) {
            progressThread = new Thread(new ProgressRunable());
            progressThread.start();
        }
    }

    /**
     * While isRunAd is true, it adds one step every 300 ms and pushes it to the view. At 180 the
     * count wraps to 0, so the loop only ends when isRunAd turns false. The thread then sets the
     * count to 730, above mTotalProgress, which makes any later thread exit at once until
     * setAdActivity resets the count to 0.
     */
    class ProgressRunable implements Runnable {
        @Override
        public void run() {
            while (mCurrentProgress < mTotalProgress) {
                if (isRunAd) {
                    mCurrentProgress += 1;
                    updateLoadView();
                    if (mCurrentProgress >= mTotalProgress) {
                        mCurrentProgress = 0;
                    }
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mCurrentProgress = 730;
                    return;
                }
            }
        }
    }

    /**
     * Called from the progress thread; the ring is updated through runOnUiThread because views may
     * only change on the UI thread. Needs context to be an Activity and mTasksView to be set.
     */
    public void updateLoadView() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTasksView.setProgress(mCurrentProgress);
                mTasksView.postInvalidate();
            }
        });
    }


    /**
     * For each ad, it sets the interaction listener, installs the default dislike dialog and
     * starts rendering.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        for (TTNativeExpressAd ad : ads) {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.d("admsg", msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // A successful render clears frameLayout and sets isShowAdClose, so the 5 s
                    // close-button fallback from open_adv does not fire.
                    frameLayout.removeAllViews();
                    isShowAdClose = true;
                    Log.d("admsg", "success");
                    // The previous ad view is detached from its parent before the new view becomes
                    // adView.
                    if (adView != null) {
                        ViewGroup parent = (ViewGroup) adView.getParent();
                        if (parent != null && parent instanceof ViewGroup) {
                            parent.removeView(adView);
                        }
                        adView = null;
                    }
                    adView = view;

                    // The view is attached with a transparent background only while the page still
                    // wants the ad, that is, after open_adv and before close_adv.
                    if (isShowAdIng && view != null) {
                        view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        adView = view;
                        view.setBackgroundColor(Color.parseColor("#00000000"));
                        frameLayout.setVisibility(View.VISIBLE);
                        frameLayout.addView(adView);
                    }

                }
            });

            bindDislike(ad, false);
            ad.render();
        }
    }

    private void loadListAd(String id) {
        // Requests one express ad as wide as the screen; its height is derived from the same
        // width.
        float expressViewWidth = ScreenUtils.getScreenWidth(context);
        float expressViewHeight = ScreenUtils.getScreenWidth(context) / 640 * 300;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(1)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override

            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The close button is requested 2000 ms after the load callback, whether or not
                // any ads came back.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        webView.loadUrl("javascript:showAdvCloseBtn('{\"msg\":\"showAdvCloseBtn\",\"data\":{},\"code\":0}')");
                    }
                }, 2000);
                // A null or empty list renders nothing.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                bindAdListener(ads);
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // mTTAd keeps the first ad of the batch.
                mTTAd = ads.get(0);
                bindAdListener(ads);
                mTTAd.render();
            }
        });

    }

    /**
     * Clearing isShowAdIng first stops an ad that is still rendering from being attached later.
     * The current view is then detached and the host hidden. frameLayout must have been set.
     */
    private void hiddenViewAd() {
        isShowAdIng = false;
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                parent.removeView(adView);
            }
            adView = null;
        }
        frameLayout.setVisibility(View.GONE);
    }


    /**
     * False from open_adv until an express ad renders; the 5 s fallback checks it.
     */
    boolean isShowAdClose;

    /**
     * Only the default style installs a callback. With customStyle true, the method just reads the
     * filter words and returns without showing any dialog.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
        } else {
            //使用默认模板中默认dislike弹出样式
            ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    //用户选择不喜欢原因后，移除广告展示
                    hiddenViewAd();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    //---------------------------------广告区域------------------------------------

    @JavascriptInterface
    public void finish() {
        // Lets the page close its host activity. It is skipped if the activity is already
        // finishing, and a failed cast is caught and printed.
        LogUtils.log(TAG, "finish");
        try {
            Activity ac = (Activity) context;
            if (!ac.isFinishing()) {
                ac.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
