/*
 * Common parent activity. During onCreate it records itself in mActivity, replaces TAG with its
 * local class name and requests portrait orientation through setStatusBarTransparent.
 */
package com.evrinia.gold.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evrinia.gold.utils.ScreenUtils;

public class BaseActivity extends AppCompatActivity {
    protected FragmentActivity mActivity;
    public String TAG=getClass().getSimpleName();
    protected boolean neePrompt=true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so anything that runs during the parent's onCreate can
        // already use mActivity.
        mActivity=this;
        TAG=getLocalClassName();
        super.onCreate(savedInstanceState);
        setStatusBarTransparent(true);
    }
    public void  updateStatuesBarColor(Boolean fullWhite){

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    protected boolean setStatusBarTransparent(boolean hasTransparent) {
        // Neither the argument nor the multi-window check changes the outcome: every call requests
        // portrait and returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            // 多窗口模式下不需要处理
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return true;
    }

    protected boolean userStatusBarTransparent() {
        return true;
    }

    /**
     * 添加状态栏留出的距离
     *
     * @param rootView
     */
    protected void initTopMenu(View rootView) {
        // On API 19 and above, moves the content below the status bar by setting the top padding
        // to the bar's height. Left, right and bottom padding become 0.
        if (Build.VERSION.SDK_INT >= 19) {
            rootView.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }
    }

}
