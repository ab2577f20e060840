/*
 * Activity base that holds an injected presenter. On destroy it calls the presenter's call() once
 * and then drops the reference.
 */
package com.jalterel.catdrive.core.base;

import android.support.annotation.Nullable;

import com.jalterel.catdrive.core.lifecycle.ActivityContract;
import com.jalterel.catdrive.core.listener.Callback;

import javax.inject.Inject;

public abstract class BaseMVPActivity<P extends Callback> extends BaseNormalActivity implements ActivityContract {

    /**
     * Stays null when injection never runs, for example when getLayoutId returns 0.
     */
    @Inject
    @Nullable
    protected P presenter;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.call();
        }
        this.presenter = null;
    }
}
