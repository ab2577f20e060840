/*
 * Bridges a WebView page to native Android features. The page calls halosBridge with a type, a
 * JSON parameter string and a function name. The handler then runs on the WebView's thread and
 * dispatches to token lookup, activity launch, WeChat or Alipay login, red-packet opening, ad
 * banner show/hide, sharing or status-bar styling. Replies go back by loading javascript: URLs
 * that call a named page function with a JSON string argument. The WebView, popup views and ad
 * flags are static, so static helpers called from other classes reach whatever the last instance
 * or setAdActivity call stored; setAdActivity must run before adFinsh or updateLoadView, since it
 * fills the popup view fields.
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
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jalterel.catdrive.core.util.LogUtils;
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

public class GoldNextMiningJS {
    private final String TAG = "GoldMiningJS";
    public Context context;
    /**
     * Static so that static helpers and callbacks can reach the page; each constructor call or
     * setWebView replaces it for every instance.
     */
    private static WebView webView;
    private IWXAPI api;
    /**
     * Packet id from the most recent open_packet request, later sent with sendPlant when the icon
     * is tapped, so a newer open_packet overwrites the id the popup will plant.
     */
    private static String adId;
    private static LinearLayout linearAd;
    private static Activity adActivity;
    private static ViewGroup contentView;
    private static ImageView imgBg;
    private static CompletedView mTasksView;
    private static ImageView imgIcon;
    private static ImageView imgMsg;
    private static Boolean isBack = false;
    private static String mSn = null;
    private TTAdNative mTTAdNative;
    /**
     * The progress loop adds one step every 300 ms, so reaching 180 takes 180 × 0.3 s = 54 seconds
     * before it wraps to 0.
     */
    private static int mTotalProgress = 180;
    private static int mCurrentProgress = 0;
    /**
     * isRunAd keeps the progress loop counting; isClick gates the icon tap so that only one plant
     * request is sent per adFinsh.
     */
    private static  Boolean isRunAd = false;
    private static Boolean isClick = false;
    private ImageView imgView;
    private TTNativeExpressAd mTTAd;
    private TTRewardVideoAd mttRewardVideoAd;
    private FrameLayout frameLayout;
    AdSlot adSlot;
    View adView;
    /**
     * Boxed and left null until an open_adv or close_adv request sets it.
     */
    private Boolean isShowAdIng;
    /**
     * Creates the WeChat API handle and the ad loader from the shared ad manager, and stores the
     * WebView statically. The app is registered with WeChat so that later sendReq calls from
     * login_third go through this handle.
     */
    public GoldNextMiningJS(Context context, WebView view) {
        this.context = context;
        GoldNextMiningJS.webView = view;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        //step1:初始化sdk
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //step2:申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(context);
        //step3:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(context.getApplicationContext());
        api.registerApp("YOUR_WECHAT_APP_ID");

    }

    /**
     * Arms a new countdown: the progress loop may count, and the icon ignores taps until adFinsh
     * runs.
     */
    public static void initAd(){
        isRunAd = true;
        isClick = false;
    }
    /**
     * Swaps the icon to the finished image, enables the plant tap and stops the progress loop.
     * imgIcon is only set by setAdActivity, so that call must come first.
     */
    public static void adFinsh(){
        imgIcon.setImageResource(R.mipmap.ad_finsh);
        isClick = true;
        isRunAd = false;
    }
    /**
     * Asks the page to reload through refreshData with an empty data object; it does nothing while
     * no WebView is stored.
     */
    public static  void updateView(){
        if (webView!=null){
            webView.loadUrl("javascript:refreshData('{\"msg\":\"refreshData\",\"data\":{},\"code\":0}')");
        }
    }
    //播放倒计时进度
    public static void setAdActivity(Activity aty){
        Log.d("activity","11111");
        adActivity = aty;
        contentView = (ViewGroup)adActivity.findViewById(android.R.id.content);
        TextView tx = new TextView(adActivity);
        tx.setTextColor(Color.RED);
        tx.setText(adActivity.getClass().getSimpleName());
        View view = LayoutInflater.from(adActivity).inflate(R.layout.popup_menju, null);
        ViewGroup.LayoutParams pharms=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(view,pharms);
        mTasksView = (CompletedView)view.findViewById(R.id.tasks_view);
        mCurrentProgress = 0;//初始化一次
        imgBg = (ImageView) view.findViewById(R.id.popImg_bg);
        imgMsg= (ImageView)view.findViewById(R.id.pm_imgAdLoad);
        imgIcon= (ImageView)view.findViewById(R.id.popM_img_icon);
        linearAd= (LinearLayout)view.findViewById(R.id.pop_linearAd);

        initAd();




        // loadAdFirst is empty only before the first call, because it is saved as "1" right after.
        // So the first call leaves the message and background visible, and every later call hides
        // them at once.
        if(UserUtils.getString("loadAdFirst","").length()!=0){
            hiddenView(0);
        }
        UserUtils.saveString("loadAdFirst","1");

        // Tapping the background hides the message and background but leaves the ad row showing.
        imgBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hiddenView(0);
            }
        });

        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing isClick before the request means repeated taps send only one sendPlant
                // until adFinsh enables the icon again.
                if(isClick){
                    isClick = false;
                    isRunAd = false;
                    hiddenView(1);
                    // On success the callback's message is passed to the page as plantPacketId
                    // through open_packetBakFun; on failure that message is shown as a toast.
                    HttpUtils.getInstance().sendPlant(new HttpCallBack() {
                        @Override
                        public void backState(Object message, EnumUtils.EnumHttp http) {
                            if(http== EnumUtils.EnumHttp.ReqSuccess){
                                Toast.makeText(MyApplication.getContext(),"红包已种下,20分钟后收取",Toast.LENGTH_SHORT).show();
                                MobclickAgent.onEvent(adActivity,"add_finsh");
                                try {
                                    webView.loadUrl("javascript:open_packetBakFun('{\"msg\":\"open_packet\",\"data\":{\"plantPacketId\":\""+message+"\"},\"code\":0}')");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }else{
                                Toast.makeText(MyApplication.getContext(),message.toString(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    },adId);
                }
            }
        });
    }


    public static void setBackState(Boolean state){
        isBack = state;
    }

    public void setFrameLayoutBg(FrameLayout view){
        frameLayout = view;
    }

    public void setImageViewAd(ImageView view) {
        imgView = view;
    }

    public void setWebView(Context context,WebView view){
        this.context = context;
        webView = view;
    }

    /**
     * Forwards a WeChat login code to the page through login_thirdBakFun with type wechat; the
     * code is spliced into the JSON text as given.
     */
    public static void sendWX(String code){
        if(webView!=null){
            try {
                webView.loadUrl("javascript:login_thirdBakFun('{\"msg\":\"login_third\",\"data\":{\"code\":\""+code+"\",\"type\":\"wechat\"},\"code\":0}')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * type 1 also hides the ad row; any other value hides only the message and background. The
     * imgMsg check covers calls before setAdActivity, which sets imgBg and linearAd in the same
     * pass.
     */
    public static void hiddenView(int type){
        if(imgMsg!=null){
            imgMsg.setVisibility(View.INVISIBLE);
            imgBg.setVisibility(View.GONE);
            if(type==1)
            {
                linearAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one to the shared progress every 300 ms while isRunAd holds and pushes each value to
     * the ring through updateLoadView. Reaching 180 wraps to 0, so the loop runs until isRunAd
     * turns false. Progress is then set to 730, above the total, which also ends the while
     * condition.
     */
    class ProgressRunable implements Runnable {
        @Override
        public void run() {
           while(mCurrentProgress < mTotalProgress) {
               if(isRunAd){
                   mCurrentProgress += 1;
                   updateLoadView();
                   if(mCurrentProgress >= mTotalProgress){
                       mCurrentProgress = 0;
                   }
                   try {
                       Thread.sleep(300);
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }else{
                   mCurrentProgress = 730;
                   break;
               }
           }
        }
    }

    /**
     * Posts to the UI thread because the progress loop calls this from its own thread; context
     * must be an Activity and mTasksView must already be set.
     */
    public void updateLoadView(){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTasksView.setProgress(mCurrentProgress);
                mTasksView.postInvalidate();
            }
        });
    }

    /**
     * Handles the Alipay auth result. Only result code 9000 forwards auth_code to the page through
     * login_thirdBakFun with type alipay; other codes produce no reply to the page.
     */
    final OpenAuthTask.Callback openAuthCallback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int resultCode, String memo, Bundle bundle) {
            if (resultCode == 9000) {
                String authCode = bundle.getString("auth_code");
                if (webView!=null) {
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
     * Called from page JavaScript off the UI thread, so all work is posted to the WebView's
     * thread, where view and WebView calls are allowed. Types not matched below do nothing. The
     * function argument is only logged: each type replies to a fixed page function.
     */
    @JavascriptInterface
    public void halosBridge(final String type, final String params, final String function) {
        LogUtils.info("GoldMiningJS","halosBridge = "+type+" params = "+params+",function = "+function);
        webView.post(new Runnable() {
            @Override
            public void run() {
                if ("token_info".equals(type)) {
                    try {
                        // Replies with the stored session token and ver 1.1; when no token is
                        // stored the token is an empty string.
                        webView.loadUrl("javascript:token_infoBakFun('{\"msg\":\"token_info\",\"data\":{\"token\":\""+UserUtils.getString("GoldSessiopn","")+"\",\"ver\":1.1},\"code\":0}')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }  else if ("user_info".equals(type)) {
                    Intent intent =new Intent(context,GFRMineActivity.class);
                    context.startActivity(intent);
                }  else if ("showNewWebPage".equals(type)) {

                } else if("login_third".equals(type)){
                    try {
                        PayReq request = new PayReq();
                        // Parsing runs first, so invalid JSON reaches the catch and neither login
                        // starts.
                        JSONObject json = new JSONObject(params);
                        // WeChat is chosen when the raw params text contains "wechat" anywhere;
                        // any other valid JSON starts Alipay auth. Without WeChat installed only a
                        // toast appears, and no reply reaches the page.
                        if(params.contains("wechat")){
                            if (!api.isWXAppInstalled()) {
                                Toast.makeText(context,"您的设备未安装微信客户端",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // 启动微信
                                SendAuth.Req req = new SendAuth.Req();
                                req.scope = "snsapi_userinfo" ;
                                req.state = "" ;
                                req.openId = "YOUR_WECHAT_OPEN_ID";
                                api.sendReq(req);
                            }
                        }else{
                            openAuthScheme();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("open_packet".equals(type)) {//打开红包
                    try {
                        JSONObject json = new JSONObject(params);
                        // optString gives "" when packetId is missing, and that empty id is still
                        // checked by judateState. Only a successful check goes on to loadAd with
                        // the id.
                        adId = json.optString("packetId");
                        HttpUtils.getInstance().judateState(new HttpCallBack() {
                            @Override
                            public void backState(Object message, EnumUtils.EnumHttp http) {
                                if(http== EnumUtils.EnumHttp.ReqSuccess){
                                    loadAd("8460",TTAdConstant.VERTICAL,adId);
                                }else{
                                    Toast.makeText(context,message.toString(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        },"" + adId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("close_adv".equals(type)) {//关闭广告
                     // Clears the ad flag and removes any shown express ad.
                     isShowAdIng = false;
                     hiddenViewAd();
                } else if ("open_adv".equals(type)) {//打开广告
                    // The Handler binds to the thread running this Runnable, the WebView's thread.
                    // The close button is revealed to the page 5 seconds later whether or not an
                    // ad loads.
                    isShowAdIng = true;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            webView.loadUrl("javascript:showAdvCloseBtn('{\"msg\":\"showAdvCloseBtn\",\"data\":{},\"code\":0}')");
                        }
                    }, 5000);
                    loadListAd("945016733");
                } else if ("share_info".equals(type)) {//分享
                    try {
                        JSONObject json = new JSONObject(params);
                        String url    = json.optString("url");
                        String title  = json.optString("title");
                        String msg    = json.optString("text");
                        // The type checks run one after another. For wechat and wechat_friend, a
                        // missing WeChat app returns from the Runnable early; for qq the toast is
                        // shown and nothing more happens. Platform codes 1, 4 and 2 are passed to
                        // UMengShareUtil for wechat, wechat_friend and qq.
                        if(json.optString("type").equals("wechat")){
                            if (!CommonUtil.isAPPInstalled(context,"com.tencent.mm")) {
                                Toast.makeText(context,"没有安装应用",Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                ComponentName componentName = new ComponentName("com.tencent.mm",
                                        "com.tencent.mm.ui.tools.ShareImgUI");
                            }

                            UMengShareUtil.shareToPlatform(1, url,null, title, msg);
                        }
                        if(json.optString("type").equals("copy")){
                            // Puts the share url on the clipboard as plain text.
                            ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setPrimaryClip(ClipData.newPlainText("Label", url));
                            Toast.makeText(context,"拷贝成功",Toast.LENGTH_SHORT).show();
                        }
                        if(json.optString("type").equals("wechat_friend")){
                            if (!CommonUtil.isAPPInstalled(context,"com.tencent.mm")) {
                                Toast.makeText(context,"没有安装应用",Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                ComponentName componentName = new ComponentName("com.tencent.mm",
                                        "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                            }
                            UMengShareUtil.shareToPlatform(4, url,null, title, msg);
                        }
                        if(json.optString("type").equals("qq")){
                            if (!CommonUtil.isAPPInstalled(context,"com.tencent.mobileqq")) {
                                Toast.makeText(context,"没有安装应用",Toast.LENGTH_SHORT).show();
                            } else {
                                ComponentName componentName = new ComponentName("com.tencent.mobileqq",
                                        "com.tencent.mobileqq.activity.JumpActivity");
                                UMengShareUtil.shareToPlatform(2, url,null, title, msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("nav_color".equals(type)) {//设置文字颜色
                    // Dark status-bar icons are set first. If params contains "white" anywhere,
                    // the flags are replaced by a set without the light-status-bar flag, which
                    // gives light icons.
                    View decorView = ((Activity) context).getWindow().getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    if (params.contains("white")) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }

            }
        });


    }

    @JavascriptInterface
    public void wechat(String code,String state){

    }

    /**
     * Closes the hosting activity unless it is already finishing; a non-Activity context throws
     * ClassCastException, which is caught and printed.
     */
    @JavascriptInterface
    public void finish() {
        LogUtils.info("GoldMiningJS", "finish");
        try {
            Activity mActivity = (Activity) context;
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void intentUrl(String url) {
        LogUtils.info("GoldMiningJS", "intentUrl = " + url);
    }



    private void loadAd(String codeId, int orientation,String sn) {
       MobclickAgent.onEvent(context,"add");
    }

    /**
     * Starts Alipay account authorization with the auth URL; the result arrives in
     * openAuthCallback. The cast requires context to be an Activity.
     */
    public void openAuthScheme(){
        Map<String,String> params = new HashMap<String,String>();
        params.put("url","https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=alihongbao");

        OpenAuthTask task = new OpenAuthTask((Activity)context);
        task.execute("__alipaysdkhongbao__",
                OpenAuthTask.BizType.AccountAuth,
               params,
                openAuthCallback,
                true);
    }
    /**
     * Writes each entry as key=>value on its own line; null gives the text "null", and an empty
     * bundle gives an empty string.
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


    private void loadListAd(String codeId){
    }

    /**
     * 信息流列表广告绑定响应事件
     *
     * @param ads
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        // Every ad in the list is rendered. On success the newest view replaces the previous one
        // in frameLayout, so one express ad is shown at a time.
        for (TTNativeExpressAd ad : ads) {
            //使用默认个性化模板中默认样式
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.d("admsg",msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Log.d("admsg","success");
                    //返回view的宽高 单位 dp
                    if (adView != null) {
                        ViewGroup parent = (ViewGroup) adView.getParent();
                        if (parent != null && parent instanceof ViewGroup) {
                            parent.removeView(adView);
                        }
                    }
                    // frameLayout comes from setFrameLayoutBg and must be set before an ad
                    // renders.
                    adView = view;
                    if (adView != null) {
                        adView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        adView = view;
                        adView.setBackgroundColor(Color.parseColor("#00000000"));
                        frameLayout.setVisibility(View.VISIBLE);

                        frameLayout.addView(adView);
                    }
                }
            });
            //dislike设置
            bindDislike(ad, false);
            ad.render();//调用render方法，开始渲染广告
        }

    }

    /**
     * Detaches the current ad view, drops the reference and hides the container. It runs on
     * close_adv and on a dislike choice, and frameLayout must be set by then.
     */
    private void hiddenViewAd(){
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
     * With customStyle, the filter words are read and an empty or missing list returns early.
     * Otherwise the SDK's default dislike dialog is attached, and picking a reason removes the ad
     * through hiddenViewAd.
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
            ad.setDislikeCallback((Activity)context, new TTAdDislike.DislikeInteractionCallback() {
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
}
