/*
 * Hosts two tab fragments in one container and switches between them from a radio group by showing
 * one and hiding the other, so neither is rebuilt. onCreate begins one transaction; initFragment
 * fills it with both adds, and setFragmentIndicator commits it with the first tab shown. initView
 * must run before initFragment because the radio group has to exist. Each later tab change opens
 * its own transaction, and a saved token is handed to HttpUtils at start.
 */
package com.evrinia.gold.overseer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evrinia.gold.R;
import com.evrinia.gold.base.AppBaseActivity;
import com.evrinia.gold.fragment.MineFragment;
import com.evrinia.gold.fragment.OverseerFragment;
import com.evrinia.gold.utils.HttpUtils;
import com.evrinia.gold.utils.UserUtils;

public class HomeActivity extends AppBaseActivity implements RadioGroup.OnCheckedChangeListener {




    Button tabBtnMine,tabBtnOver;
    /**
     * Id of the last chosen tab, read in onResume; it starts on the overseer tab to match the
     * fragment shown first.
     */
    int lastIndex = R.id.home_tab_radBtnOver;
    RadioButton tabRadBtnMine,tabRadBtnOver;
    View catContext;//主体
    private RadioGroup radioGroup;
    private OverseerFragment overseerFragment;
    private MineFragment    mineFragment;
    private Fragment[]      fragments;
    private FragmentManager manager;
    /**
     * Replaced by onCheckedChanged with a fresh transaction on every tab change, since a committed
     * transaction cannot be committed again.
     */
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        manager = getSupportFragmentManager();
        // Begun here so that initFragment's adds and the first hide/show are committed together.
        transaction = manager.beginTransaction();
        initView();
        initFragment();
        // Only a non-empty saved token is passed on to HttpUtils.
        if(UserUtils.getToken().length()>0){
            HttpUtils.getInstance().saveToken(UserUtils.getToken());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both tabs pass false, so resuming sets the status bar the same way on either tab.
        switch (lastIndex){
            case R.id.home_tab_radBtnMine:
                updateStatuesBarColor(false);
                break;
            case R.id.home_tab_radBtnOver:
                updateStatuesBarColor(false);
                break;
        }

    }

    private String[] FragmentTags = {"overseerFragment", "mineFragment"};
    public String currentFragmentTag = FragmentTags[0];
    private void initFragment() {
        currentFragmentTag = FragmentTags[0];

        fragments = new Fragment[3];
        overseerFragment = new OverseerFragment();
        mineFragment     = new MineFragment();
        // MineFragment gets this activity as its context before it is added.
        mineFragment.context = this;
        fragments[0] = overseerFragment;
        fragments[1] = mineFragment;
        // Both fragments go into the same container under their tags; visibility is then decided
        // by hide and show.
        transaction.add(R.id.container, fragments[0], FragmentTags[0]).add(R.id.container, fragments[1], FragmentTags[1]);
        setFragmentIndicator(0);


        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * whichIsDefault must be 0 or 1, the filled slots. The method commits the shared transaction,
     * which onCreate leaves uncommitted for it.
     */
    public void setFragmentIndicator(int whichIsDefault) {
        transaction.hide(fragments[0])
                .hide(fragments[1])
                .show(fragments[whichIsDefault])
                .commitAllowingStateLoss();
    }

    private void initView() {
        catContext = findViewById(R.id.home_context);

        tabRadBtnMine = (RadioButton) findViewById(R.id.home_tab_radBtnMine);
        tabRadBtnOver = (RadioButton) findViewById(R.id.home_tab_radBtnOver);
        tabBtnMine = (Button) findViewById(R.id.home_tab_btnMine);
        tabBtnOver = (Button) findViewById(R.id.home_tab_btnOver);
        radioGroup = (RadioGroup) findViewById(R.id.home_tab_radGroup);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A new transaction is begun here because the previous one has already been committed.
        transaction = manager.beginTransaction();
        switch (checkedId) {
            case R.id.home_tab_radBtnMine:
                lastIndex = R.id.home_tab_radBtnMine;
                currentFragmentTag = FragmentTags[1];
                transaction.show(fragments[1]);
                transaction.hide(fragments[0]);
                updateStatuesBarColor(false);
                break;
            case R.id.home_tab_radBtnOver:
                lastIndex = R.id.home_tab_radBtnOver;
                currentFragmentTag = FragmentTags[0];
                transaction.show(fragments[0]);
                transaction.hide(fragments[1]);
                updateStatuesBarColor(false);
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, at
        // the cost of not restoring it.
        transaction.commitAllowingStateLoss();
    }


}
