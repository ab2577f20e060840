/*
 * Launch screen that decides where the app opens: getToMain starts GoldHtmlMiningActivity when a
 * session string is stored and MainActivity otherwise, then finishes. onCreate posts MSG_GO_MAIN
 * through mHandler with an AD_TIME_OUT delay, and handleMsg turns it into getToMain. loadSplashAd
 * requests a splash ad and sends its error, timeout, skip and time-over callbacks to the same
 * getToMain. A loaded ad removes the pending message, so its own callbacks decide when to leave.
 * isSkip ensures that only the first route to reach getToMain navigates. onDestroy clears pending
 * messages.
 */
package com.evrinia.gold.overseer;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.MainThread;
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
import com.evrinia.gold.base.WeakHandler;
import com.evrinia.gold.utils.UserUtils;

public class WebLoadActivity extends BaseActivity implements WeakHandler.IHandler {

	private FrameLayout mSplashContainer;

	/**
	 * Milliseconds. It is used both as the fallback navigation delay and as the ad load timeout,
	 * so each route gets three seconds.
	 */
	private static final int AD_TIME_OUT = 3000;

	private TTAdNative mTTAdNative;

	private static final int MSG_GO_MAIN = 1;
	/**
	 * Set by the first getToMain call and reset in onCreate; later calls see true and do nothing.
	 */
	Boolean isSkip = false;

	private static final String[] PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE
	};

	/**
	 * Built with this activity as its IHandler, so delayed messages come back through handleMsg.
	 */
	private final WeakHandler mHandler = new WeakHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSkip = false;
		setContentView(R.layout.activity_load);
		FullScreenUtils.toggleHideyBar(this);
		// Posted before any ad work, so the screen still leaves if no ad callback ever arrives.
		mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
		mSplashContainer = findViewById(R.id.splash_container);
		loadSplashNew();
	}

	private void loadSplashNew() {

	}

	private void loadSplashAd() {


		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("YOUR_SPLASH_CODE_ID")
				.setSupportDeepLink(true)
				.setImageAcceptedSize(1080, 1920)
				.build();


		// The same AD_TIME_OUT bounds how long the SDK waits before it calls onTimeout.
		mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
			@MainThread
			@Override
			public void onError(int code, String message) {
				getToMain();
			}

			@MainThread
			@Override
			public void onTimeout() {
				getToMain();
			}

			@MainThread
			@Override
			public void onSplashAdLoad(TTSplashAd ad) {
				// A loaded ad cancels the fallback timer. From then on, the ad's own callbacks
				// decide when to leave; with no ad there are none, so it leaves at once.
				mHandler.removeCallbacksAndMessages(null);
				if (ad == null) {
					getToMain();
					return;
				}
				View view = ad.getSplashView();
				// A null view also leaves at once. The listener set below may still fire later,
				// but isSkip stops getToMain from navigating twice.
				if (view != null) {
					mSplashContainer.removeAllViews();
					mSplashContainer.addView(view);
				} else {
					getToMain();
				}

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

				// The download listener is attached only to download-type ads, and none of its
				// callbacks navigates.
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
	 * With a stored session, opens the mining web page; otherwise opens MainActivity; then leaves
	 * this screen. Repeat calls do nothing once isSkip is set.
	 */
	private void getToMain() {
		if (!isSkip) {
			isSkip = true;
			// A missing key gives the "" default, which, like null, sends the user to
			// MainActivity.
			String sessiondata = UserUtils.getString("GoldSessiopn", "");
			if (sessiondata != null && sessiondata.length() != 0) {
				// Only a fixed page address goes on, under the extra "url"; the session string
				// itself is not passed.
				Intent intent = new Intent(WebLoadActivity.this, GoldHtmlMiningActivity.class);
				intent.putExtra("url", "https://mnt.example/index_packet.html?sys=a");
				startActivity(intent);
			} else {
				startActivity(new Intent(WebLoadActivity.this, MainActivity.class));
			}
			// Finishing removes the launch screen, so back from the next screen does not return
			// here.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A user who left before the timer fired is not sent on to the next screen.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void handleMsg(Message msg) {
		// Only MSG_GO_MAIN is handled; messages with other codes are ignored.
		if (msg.what == MSG_GO_MAIN) {
			getToMain();
		}
	}
}
