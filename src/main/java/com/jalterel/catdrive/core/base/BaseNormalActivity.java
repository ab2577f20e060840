/*
 * Activity base that runs a fixed creation sequence: onPreCreate, then the status bar setup in
 * BaseActivity, layout, ButterKnife binding, component injection, initViews and finally initData.
 * On destroy it releases the view binding and disposes its Rx subscriptions.
 */
package com.jalterel.catdrive.core.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.Unbinder;

import io.reactivex.disposables.CompositeDisposable;
import com.jalterel.catdrive.core.lifecycle.ActivityContract;
import com.jalterel.catdrive.core.util.ButterKnifeHelper;

public abstract class BaseNormalActivity extends BaseActivity implements ActivityContract {

    private Unbinder unbinder;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Runs before BaseActivity.onCreate, so fields set here, such as barColor, take effect for the
     * status bar.
     */
    protected void onPreCreate(Bundle savedInstanceState) {
    }

    protected void prepareLayout() {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // An exception from layout, binding, injection or initViews is logged, and initData is
        // then skipped.
        try {
            this.prepareLayout();
            final int layoutResId = this.getLayoutId(savedInstanceState);
            // A layout id of 0 skips view binding and injection
            if (layoutResId != 0) {
                this.setContentView(layoutResId);
                this.unbinder = ButterKnifeHelper.bind(this);
                // Injection comes after setContentView and binding and before initViews, so
                // initViews sees both the bound views and the injected fields.
                this.setupComponent(BaseApplication.getInstance().getAppComponent());
                this.initViews(savedInstanceState);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        this.initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unbinder = ButterKnifeHelper.unbind(this.unbinder);
        if (this.disposables != null) {
            if (!this.disposables.isDisposed()) {
                this.disposables.dispose();
            }
            // Once the set is nulled, the null check above skips this block on any later pass.
            this.disposables.clear();
            this.disposables = null;
        }
    }

}
