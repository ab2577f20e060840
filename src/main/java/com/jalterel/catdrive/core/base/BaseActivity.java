/*
 * Base activity that, during onCreate, lays the window out behind the status bar and tints the
 * bar, unless a subclass opts out through userStatusBarTransparent. Its base context is replaced
 * by the context LanguageUtils.applyLanguage returns, so resource lookups go through that context.
 * initTopMenu pads a top bar down by the status bar height, which keeps the bar clear once content
 * is drawn beneath the status bar.
 */
package com.jalterel.catdrive.core.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.jalterel.catdrive.core.R;
import com.jalterel.catdrive.core.util.LanguageUtils;

import me.jessyan.autosize.utils.ScreenUtils;

public class BaseActivity extends AppCompatActivity {

    protected FragmentActivity mActivity;
    public String TAG = this.getClass().getSimpleName();
    /**
     * Color resource for the status bar on Lollipop and later. Subclasses must change it before
     * onCreate runs, for example from onPreCreate in BaseNormalActivity.
     */
    protected int barColor = R.color.transparent;
    protected boolean neePrompt = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set first because setStatusBarTransparent resolves barColor through mActivity.
        mActivity = this;
        if (this.userStatusBarTransparent()) {
            this.setStatusBarTransparent(false);
        }
        // Replaces the simple class name with the class name relative to the application's
        // package.
        TAG = getLocalClassName();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.applyLanguage(newBase));
    }

    protected boolean setStatusBarTransparent(boolean needDarkText) {
        // Returns false and changes nothing in multi-window mode or below KitKat; otherwise it
        // returns true.
        boolean inMultiWindow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.isInMultiWindowMode();
        if (!inMultiWindow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // KitKat only offers a translucent status bar, with no control over its color or
                // text.
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                // LAYOUT_STABLE | LAYOUT_FULLSCREEN, plus LIGHT_STATUS_BAR when dark status bar text is wanted
                int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (needDarkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }

                this.getWindow().getDecorView().setSystemUiVisibility(visibility);
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                this.getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, barColor));
            }

            return true;
        } else {
            return false;
        }
    }

    protected boolean userStatusBarTransparent() {
        return true;
    }

    protected void initTopMenu(View menuTop) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            menuTop.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }

    }
}
