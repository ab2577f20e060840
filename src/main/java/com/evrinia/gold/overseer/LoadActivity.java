/*
 * Splash screen that requests a splash ad and then routes the user on: to the login screen when no
 * saved session token exists, or to the HTML mining page otherwise. Navigation is triggered by
 * whichever comes first: an ad error or timeout callback, the ad being skipped or running out, a
 * missing ad view, or a 4000 ms fallback message handled in handleMsg. The static isShowAd flag is
 * set by each SDK load callback, so the fallback message does nothing once the SDK has answered.
 */
package com.evrinia.gold.overseer;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.evrinia.gold.R;
import com.evrinia.gold.base.BaseActivity;
import com.evrinia.gold.base.FullScreenUtils;
import com.evrinia.gold.base.TTAdManagerHolder;
import com.evrinia.gold.base.WeakHandler;
import com.evrinia.gold.utils.UserUtils;

public class LoadActivity extends BaseActivity implements WeakHandler.IHandler {

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private TTAdNative mTTAdNative;
    private FrameLayout mSplashContainer;

    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 3000;
    /**
     * Identifies the fallback navigation message checked in handleMsg.
     */
    private static final int MSG_GO_MAIN = 1;
    /**
     * Reset to false in onCreate and set to true by getToMain when navigation starts.
     */
    Boolean isSkip = false;

    //开屏广告是否已有回调结果
    private static Boolean isShowAd;

    //超时未收到广告回调时统一处理跳转Main任务
    private final WeakHandler mHandler = new WeakHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSkip = false;
        setContentView(R.layout.activity_load);
        FullScreenUtils.toggleHideyBar(this);

        // The fallback fires 4000 ms after creation, 1000 ms beyond the 3000 ms limit given to
        // loadSplashAd, so normally the SDK's own onTimeout runs first and this message only
        // covers a load that never reports back.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, 4000);

        mSplashContainer = (FrameLayout) findViewById(R.id.splash_container);

        //step2:创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        // isShowAd is static, so it must be reset on each creation; otherwise a value left true by
        // an earlier instance would stop the fallback from navigating.
        isShowAd = false;

        loadSplashNew();
    }

    /**
     * Requests a 1080x1920 splash ad with deep links allowed; results arrive on the main thread
     * through the listener, and the last argument caps the SDK's wait at AD_TIME_OUT.
     */
    private void loadSplashNew() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setSupportDeepLink(true).setImageAcceptedSize(1080, 1920)
                .build();
        //step4:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                // Marking the result before navigating means a fallback message still queued is
                // ignored by handleMsg.
                isShowAd = true;
                Log.d(TAG, "1111" + message);
                getToMain();
            }

            @MainThread
            @Override
            public void onTimeout() {

                isShowAd = true;

                getToMain();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // This is marked first so that a fallback message already queued does nothing.
                // Removing pending messages then leaves navigation to the ad's listeners; with no ad
                // there are none, so the user is routed on at once.
                isShowAd = true;
                mHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    getToMain();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // With no splash view there is nothing to display, so the user is sent on at once;
                // the interaction listener below is still attached.
                if (view != null) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    getToMain();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        getToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        getToMain();
                    }
                });
                // 4: 下载类广告
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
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
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Picks the next screen from the stored "GoldSessiopn" token: a null or empty token opens
     * MainActivity to log in, any other value opens GoldHtmlMiningActivity with its page URL.
     * Either way this activity finishes, so Back does not return to the splash.
     */
    private void getToMain() {
        isSkip = true;
        String token = UserUtils.getString("GoldSessiopn", "");
        if (token == null || token.length() == 0) {

            Intent intent = new Intent(LoadActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(LoadActivity.this, GoldHtmlMiningActivity.class);
            intent.putExtra("url", "https://mnt.app-host.example/index_packet.html?sys=a");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Navigates only if no SDK callback has set isShowAd; once onSplashAdLoad runs, its
        // removeCallbacksAndMessages normally drops this message before it arrives.
        if (msg.what == MSG_GO_MAIN) {
            if (!isShowAd) {
                getToMain();
            }
        }
    }

}
