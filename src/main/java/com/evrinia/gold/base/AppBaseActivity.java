/*
 * Adds to BaseActivity a portrait lock that applies when neePrompt is set. It also provides
 * helpers for typed view lookup, for sizing a status-bar spacer view and for checking orientation
 * from the display size.
 */
package com.evrinia.gold.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.evrinia.gold.utils.ScreenUtils;

public class AppBaseActivity extends BaseActivity {
    protected boolean needEventBus = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.onCreate has already requested portrait, so with the default neePrompt of
        // true this repeats the same request.
        if(neePrompt) {
//  设置当前Activity方向为竖直方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 统一查找View
     * @param id
     * @param <M>
     * @return
     */
    @SuppressWarnings("unchecked")
    protected <M extends View> M findview(int id) {
        // The cast is unchecked: if the requested type doesn't match the real view, a
        // ClassCastException occurs where the result is assigned.
        return (M) findViewById(id);
    }

    /**
     * 设置标题栏的高度，适配状态栏
     *
     * @param view
     * @param isTransparent
     */
    protected void setProveHeight(View view, boolean isTransparent) {
        // A null view is ignored. mActivity is only set in BaseActivity.onCreate, so call this
        // after onCreate. A false flag sets the height to 0, which collapses the spacer.
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (isTransparent) {
                layoutParams.height = ScreenUtils.getStatusHeight(mActivity);
            } else {
                layoutParams.height = 0;
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 判断当前是否为竖屏
     * @return
     */
    protected boolean isPortrait(){

        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();

        // The comparison is strict, so a square display counts as not portrait.
        return mDisplayMetrics.widthPixels < mDisplayMetrics.heightPixels;

    }
}
