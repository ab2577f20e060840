// Stand-in for the ad SDK's TTAdSdk: init(Context, TTAdConfig) once at start, then getAdManager() for the
// loaders. The stand-in's ads are plain and fetch nothing: every request answers at once (posted to the main
// thread) with a loaded ad:
// - splash: an ad with no view (getSplashView() is null), so the splash screen routes on; having shown
//   nothing, it never calls its interaction or download listener;
// - reward video: showRewardVideoAd plays it on TTRewardVideoActivity (see there for the calls it makes);
// - express: AdSlot.setAdCount ads (one by default) whose render() hands a coloured view to onRenderSuccess;
//   they offer no dislike reasons and never call the dislike callback.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TTAdSdk {
    private static final String TAG = "TTAdSdk";

    private static final TTAdManager AD_MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new AdLoader(context);
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
            // the stand-in's ads need no permission
        }
    };

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        Log.d(TAG, "init appId=" + config.appId + " appName=" + config.appName);
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    private static final class AdLoader implements TTAdNative {
        private final Context context;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        AdLoader(Context context) {
            this.context = context;
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeoutMillis) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSplashAdLoad(new SplashAd());
                }
            });
        }

        @Override
        public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardVideoAdLoad(new TTRewardVideoActivity.RewardVideoAd(adSlot));
                    listener.onRewardVideoCached();
                }
            });
        }

        @Override
        public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                    for (int i = 0; i < adSlot.adCount; i++) {
                        ads.add(new ExpressAd(context, adSlot));
                    }
                    listener.onNativeExpressAdLoad(ads);
                }
            });
        }
    }

    private static final class SplashAd implements TTSplashAd {
        @Override
        public View getSplashView() {
            return null;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_BROWSER;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }

    private static final class ExpressAd implements TTNativeExpressAd {
        private final AdSlot adSlot;
        private final View view;
        private ExpressAdInteractionListener listener;
        private TTAdDislike.DislikeInteractionCallback dislikeCallback;

        ExpressAd(Context context, AdSlot adSlot) {
            this.adSlot = adSlot;
            // The app clears the background of the view it gets, so the colour is on a child.
            View face = new View(context);
            face.setBackgroundColor(0xFFFFC107);
            FrameLayout frame = new FrameLayout(context);
            frame.addView(face);
            view = frame;
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            listener.onRenderSuccess(view, adSlot.expressViewAcceptedWidth, adSlot.expressViewAcceptedHeight);
        }

        @Override
        public List<FilterWord> getFilterWords() {
            return Collections.emptyList();
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
            dislikeCallback = callback;
        }
    }
}
