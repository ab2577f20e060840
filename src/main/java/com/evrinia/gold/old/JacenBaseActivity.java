package com.evrinia.gold.old;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinia.gold.base.BaseActivity;

import butterknife.ButterKnife;

/**
 * Base of the older gold screens. onCreate runs the hooks in a fixed order: setContentView(Bundle)
 * sets the layout, ButterKnife binds the subclass's @BindView/@OnClick to it, then findViewById(),
 * setListener() and initData().
 */
public abstract class JacenBaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title bar container of screens that have one; null unless a subclass sets it.
     */
    protected LinearLayout appLinear;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(savedInstanceState);
        ButterKnife.bind(this);
        findViewById();
        setListener();
        initData();
    }

    /**
     * Sets the screen's layout.
     */
    protected abstract void setContentView(Bundle savedInstanceState);

    /**
     * Looks up the views.
     */
    protected abstract void findViewById();

    /**
     * Sets the listeners.
     */
    protected abstract void setListener();

    /**
     * Fills the screen with its data.
     */
    protected abstract void initData();

    /**
     * Views that use the screen itself as their listener; nothing happens unless a subclass
     * overrides it.
     */
    @Override
    public void onClick(View v) {
    }
}
