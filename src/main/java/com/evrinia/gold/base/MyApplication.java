package com.evrinia.gold.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoActivity;
import com.evrinia.gold.overseer.GoldMiningJS;
import com.evrinia.gold.overseer.GoldNextHtmlMiningActivity;
import com.evrinia.gold.overseer.GoldNextMiningJS;
import com.evrinia.gold.utils.AppManager;
import com.evrinia.gold.utils.UserUtils;
import com.jalterel.catdrive.core.base.BaseApplication;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

/**
 * The app's Application (named in the manifest). On top of BaseApplication's start chain it starts
 * the ad SDK, registers for pushes (the token is stored for upload), and keeps AppManager's
 * activity stack.
 */
public class MyApplication extends BaseApplication {
    private static final String TAG = "MyApplication";
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The value of a <meta-data> of the manifest's <application>, as text; null when the key is
     * not there.
     */
    public static String getAppMetaData(String key) {
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppMetaData " + key, e);
        }
        return null;
    }

    @Override
    public void onCreate() {
        // Set first, so that anything BaseApplication's start chain reaches can use it.
        instance = this;
        super.onCreate();
        TTAdManagerHolder.init(this);
        registerPush();
        registerActivityLifecycleCallbacks(new ActivityStackCallbacks());
    }

    /**
     * The push token is kept as "GoldToken" (uploaded by the mining page) and as the console's
     * token (uploaded by the home screen).
     */
    private void registerPush() {
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d(TAG, "push register success, token: " + data);
                if (data == null) {
                    return;
                }
                String token = data.toString();
                UserUtils.saveString(UserUtils.GoldToken, token);
                UserUtils.setToken(token);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.e(TAG, "push register fail, errCode: " + errCode + ", msg: " + msg);
            }
        });
    }

    /**
     * Feeds AppManager's stack. The reward-video screen gets the page bridge's overlay (progress
     * ring and red packet): the bridge is the one of the page that asked for the video, i.e. the
     * activity below the video screen.
     */
    private static class ActivityStackCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            AppManager appManager = AppManager.getInstance();
            if (activity instanceof TTRewardVideoActivity) {
                Activity below = appManager.currentActivity();
                appManager.addActivity(activity);
                // 将弹出层填充到当前Activity中
                if (below instanceof GoldNextHtmlMiningActivity) {
                    GoldNextMiningJS.setAdActivity(activity);
                } else {
                    GoldMiningJS.setAdActivity(activity);
                }
            } else {
                appManager.addActivity(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            AppManager.getInstance().removeActivity(activity);
        }
    }
}
