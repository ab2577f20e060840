// Stand-in for the ad SDK's reward-video screen. TTRewardVideoAd.showRewardVideoAd starts it; it "plays" the
// video as a plain black FrameLayout, put under anything the app lays over this screen's content while it is
// created, and reports to the ad's RewardAdInteractionListener as a played video would:
// - onAdShow() when the screen is first resumed;
// - PLAY_MILLIS later (main-thread clock): onVideoComplete(), then onRewardVerify(true, amount, name) with the
//   reward of the ad's AdSlot;
// - onAdClose() when the screen finishes (back key, or finish()); finishing before the end stops the video,
//   with no completion and no reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TTRewardVideoActivity extends Activity {
    /** How long the stand-in video plays. */
    public static final long PLAY_MILLIS = 5000;

    /** The ad showRewardVideoAd is starting this screen for. */
    private static RewardVideoAd pendingAd;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardVideoAd ad;
    private boolean shown;
    private boolean closed;

    private final Runnable videoEnd = new Runnable() {
        @Override
        public void run() {
            ad.listener.onVideoComplete();
            ad.listener.onRewardVerify(true, ad.adSlot.rewardAmount, ad.adSlot.rewardName);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = pendingAd;
        FrameLayout video = new FrameLayout(this);
        video.setBackgroundColor(Color.BLACK);
        ((ViewGroup) findViewById(android.R.id.content)).addView(video, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!shown) {
            shown = true;
            ad.listener.onAdShow();
            handler.postDelayed(videoEnd, PLAY_MILLIS);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        if (!closed) {
            closed = true;
            handler.removeCallbacks(videoEnd);
            ad.listener.onAdClose();
        }
    }

    /** The stand-in's loaded reward video: it keeps its slot and listener, and plays on this screen. */
    static final class RewardVideoAd implements TTRewardVideoAd {
        final AdSlot adSlot;
        RewardAdInteractionListener listener;

        RewardVideoAd(AdSlot adSlot) {
            this.adSlot = adSlot;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // the stand-in's video offers no app to download
        }

        @Override
        public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
            pendingAd = this;
            activity.startActivity(new Intent(activity, TTRewardVideoActivity.class));
        }
    }
}
