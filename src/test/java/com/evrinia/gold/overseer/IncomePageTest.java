/*
 * Tests the income page that opens from the account screen: it loads the INCOME url, gets its own
 * GoldNextMiningJS bridge, and receives the token, refresh and WeChat-login answers while the
 * mining page underneath keeps its PAGE url. openIncomePage chains three screens, each built from
 * the intent the one before it started. The mining page is kept in a field so each test can check
 * that no script reached it.
 */
package com.evrinia.gold.overseer;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.evrinia.gold.R;
import com.evrinia.gold.TestSupport;
import com.evrinia.gold.WithServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The income page (GoldNextHtmlMiningActivity with GoldNextMiningJS), opened from the account screen. */
@RunWith(RobolectricTestRunner.class)
public class IncomePageTest extends WithServer {

    private static final String INCOME = "https://h5.app.example/index_packet.html?sys=a#/my_income";
    private Application app;
    /**
     * Set by openIncomePage; each test reads it at the end to show that answers did not go to this
     * page.
     */
    private GoldHtmlMiningActivity miningPage;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /** Mining page -> user_info -> account screen -> income row, each screen started from the intent before. */
    private ActivityController<GoldNextHtmlMiningActivity> openIncomePage() {
        miningPage = MiningPageTest.miningPage().get();
        ((GoldMiningJS) MiningPageTest.web(miningPage).getJavascriptInterface("Android")).halosBridge("user_info", "{}", "");
        TestSupport.idleFor(0);
        GFRMineActivity account = Robolectric.buildActivity(GFRMineActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        account.findViewById(R.id.am_linearMyGold).performClick();
        Intent income = shadowOf(app).getNextStartedActivity();
        // Returns the controller rather than the activity, so a test can drive the lifecycle
        // through pause and resume.
        return Robolectric.buildActivity(GoldNextHtmlMiningActivity.class, income).setup();
    }

    private static ShadowWebView web(GoldHtmlMiningActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview));
    }

    @Test
    public void incomeRowOpensIncomePageWithItsOwnBridgeAndBackCloses() throws Exception {
        String session = TestSupport.logIn(server);
        GoldNextHtmlMiningActivity income = openIncomePage().get();
        assertEquals(INCOME, web(income).getLastLoadedUrl());
        GoldNextMiningJS bridge = (GoldNextMiningJS) web(income).getJavascriptInterface("Android");

        bridge.halosBridge("token_info", "{}", "");
        TestSupport.idleFor(0);
        // ver 1.1 here, against 1.2 from the mining page's bridge in MiningBridgeTest, shows which
        // bridge answered.
        assertEquals("javascript:token_infoBakFun('{\"msg\":\"token_info\",\"data\":{\"token\":\"" + session
                + "\",\"ver\":1.1},\"code\":0}')", web(income).getLastLoadedUrl());
        assertEquals(MiningPageTest.PAGE, web(miningPage).getLastLoadedUrl());

        income.onBackPressed();
        assertTrue(income.isFinishing());
    }

    @Test
    public void comingBackRefreshesIncomePageNotMiningPage() {
        ActivityController<GoldNextHtmlMiningActivity> income = openIncomePage();
        // Pausing and resuming makes the income page call refreshData with empty data.
        income.pause().resume();
        assertEquals("javascript:refreshData('{\"msg\":\"refreshData\",\"data\":{},\"code\":0}')",
                web(income.get()).getLastLoadedUrl());
        assertEquals(MiningPageTest.PAGE, web(miningPage).getLastLoadedUrl());
    }

    @Test
    public void wechatAnswerReachesIncomePageThatAsked() {
        GoldNextHtmlMiningActivity income = openIncomePage().get();
        // The answer goes through WXEntryActivity and must land on the income page, the most
        // recently opened page, not on the mining page.
        MiningBridgeTest.answerFromWeChat(BaseResp.ErrCode.ERR_OK, "wxcode8");

        assertEquals("javascript:login_thirdBakFun('{\"msg\":\"login_third\",\"data\":{\"code\":\"wxcode8\","
                + "\"type\":\"wechat\"},\"code\":0}')", web(income).getLastLoadedUrl());
        assertEquals(MiningPageTest.PAGE, web(miningPage).getLastLoadedUrl());
    }
}
