package com.evrinia.gold.overseer;

import android.widget.FrameLayout;

/**
 * 收益: hosts the income page given in the "url" extra. Everything is GoldHtmlMiningActivity's,
 * except the page's "Android" bridge, which is GoldNextMiningJS.
 */
public class GoldNextHtmlMiningActivity extends GoldHtmlMiningActivity {

    GoldNextMiningJS nextMiningJS = null;

    @Override
    protected void installBridge(FrameLayout frameLayout) {
        nextMiningJS = new GoldNextMiningJS(GoldNextHtmlMiningActivity.this, webView);
        nextMiningJS.setFrameLayoutBg(frameLayout);
        webView.addJavascriptInterface(nextMiningJS, "Android");
    }

    //刷新页面
    @Override
    protected void onResume() {
        // The parent refreshes GoldMiningJS's page from the second resume on, which here is the
        // mining page behind this one; this page clears that flag and refreshes its own page.
        Boolean refresh = isUpdate;
        isUpdate = false;
        super.onResume();
        if (refresh) {
            GoldNextMiningJS.updateView();
        }
        if (nextMiningJS != null) {
            nextMiningJS.setWebView(GoldNextHtmlMiningActivity.this, webView);
        }
    }

    @Override
    public void onBackPressed() {
        // The mining page blocks back; this page is opened from the account screen, so back
        // returns there.
        finish();
    }
}
