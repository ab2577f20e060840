/*
 * Tests each halosBridge request type on the mining page's GoldMiningJS. The bridge answers by
 * loading a javascript: url that calls the named callback with a JSON string of the form {msg,
 * data, code:0}, so most tests compare lastJs() with answer(). openPage builds the page and
 * empties the started-activity queue, so later checks see only starts caused by bridge calls. call
 * passes type plus BakFun as the callback name and then idles so the posted work runs.
 * answerFromWeChat is also used by IncomePageTest.
 */
package com.evrinia.gold.overseer;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTRewardVideoActivity;
import com.evrinia.gold.R;
import com.evrinia.gold.TestSupport;
import com.evrinia.gold.WithServer;
import com.evrinia.gold.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's bridge GoldMiningJS ("Android") on the mining page. */
@RunWith(RobolectricTestRunner.class)
public class MiningBridgeTest extends WithServer {

    private Application app;
    private GoldHtmlMiningActivity page;
    private GoldMiningJS bridge;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    private void openPage() {
        page = MiningPageTest.miningPage().get();
        bridge = (GoldMiningJS) MiningPageTest.web(page).getJavascriptInterface("Android");
        // The loop has an empty body; each getNextStartedActivity call removes one intent, so the
        // loop stops when the queue is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what started before the page asked for anything
        }
    }

    private void call(String type, String params) {
        // The callback name comes from the type: token_info becomes token_infoBakFun, which
        // matches the function names passed to answer().
        bridge.halosBridge(type, params, type + "BakFun");
        TestSupport.idleFor(0);
    }

    private String lastJs() {
        return MiningPageTest.web(page).getLastLoadedUrl();
    }

    private static String answer(String function, String msg, String data) {
        // For example, answer("f", "m", "{}") gives
        // javascript:f('{"msg":"m","data":{},"code":0}'), with the JSON wrapped in single quotes
        // as a string argument.
        return "javascript:" + function + "('{\"msg\":\"" + msg + "\",\"data\":" + data + ",\"code\":0}')";
    }

    @Test
    public void tokenInfoHandsSessionToPageAndUserInfoOpensAccountAndFinishCloses() throws Exception {
        String session = TestSupport.logIn(server);
        openPage();
        call("token_info", "{}");
        assertEquals(answer("token_infoBakFun", "token_info", "{\"token\":\"" + session + "\",\"ver\":1.2}"), lastJs());

        call("user_info", "{}");
        assertEquals(GFRMineActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The bridge's finish closes the page hosting it.
        bridge.finish();
        assertTrue(page.isFinishing());
    }

    @Test
    public void wechatLoginNeedsWeChatAndOnlyGrantedAnswerReachesPage() {
        openPage();
        call("login_third", "{\"type\":\"wechat\"}");
        // No WeChat package is installed on the test device, so the request only shows a toast.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        String before = lastJs();
        // A cancelled answer still finishes WXEntryActivity, but the page's last script stays the
        // same.
        assertTrue(answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        assertEquals(before, lastJs());
        assertTrue(answerFromWeChat(BaseResp.ErrCode.ERR_OK, "wxcode7").isFinishing());
        assertEquals(answer("login_thirdBakFun", "login_third", "{\"code\":\"wxcode7\",\"type\":\"wechat\"}"), lastJs());
    }

    /** WeChat's answer to SendAuth, sent to the app's WXEntryActivity through the SDK's own channel. */
    static Activity answerFromWeChat(int errCode, String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        // The response fields are written into the bundle that goes along with the message.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // send starts an intent aimed at WXEntryActivity; the test takes it from the application's
        // queue and builds the activity from it, so the app's own answer handling runs.
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void alipayLoginHandsAuthCodeToPage() {
        openPage();
        call("login_third", "{\"type\":\"alipay\"}");
        // The auth code changes from run to run, so it is matched by pattern: 32 lowercase hex
        // characters.
        assertTrue(lastJs().matches("javascript:login_thirdBakFun\\('\\{\"msg\":\"login_third\",\"data\":"
                + "\\{\"code\":\"[0-9a-f]{32}\",\"type\":\"alipay\"},\"code\":0}'\\)"));
    }

    /** Plays the reward video the bridge asked for; returns the video screen with the app's overlay. */
    private Activity playVideo() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The bridge request must have started the SDK's reward-video activity, which carries the
        // app's overlay.
        assertEquals(TTRewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TTRewardVideoActivity.class, intent).setup().get();
    }

    @Test
    public void openPacketPlaysVideoAndTapAfterItPlantsPacket() throws Exception {
        TestSupport.logIn(server);
        openPage();
        call("open_packet", "{\"packetId\":\"1001\"}");
        TestSupport.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity video = playVideo();
        View packet = video.findViewById(R.id.popM_img_icon);

        // A tap before the video has played shows the ad layer and plants nothing.
        packet.performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.pop_linearAd).getVisibility());

        // Once PLAY_MILLIS have passed, the video counts as played; the next tap plants the packet
        // through the server, which answers with plantPacketId, and the ad layer hides.
        TestSupport.idleFor(TTRewardVideoActivity.PLAY_MILLIS);
        packet.performClick();
        TestSupport.until(() -> lastJs().startsWith("javascript:open_packetBakFun"));
        assertEquals(answer("open_packetBakFun", "open_packet", "{\"plantPacketId\":\"PL1\"}"), lastJs());
        assertEquals(View.GONE, video.findViewById(R.id.pop_linearAd).getVisibility());
    }

    @Test
    public void plantedPacketIsRefusedWithServerMessageAndNoVideo() throws Exception {
        TestSupport.logIn(server);
        openPage();
        // The server refuses this packet, so the toast carries its message and no video starts.
        call("open_packet", "{\"packetId\":\"1004\"}");
        TestSupport.until(() -> "红包已种下,请稍后收取".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bonusVideoHandsRecordBackWithoutPlanting() {
        openPage();
        // The bonus video echoes recordId back to the page without planting anything.
        call("open_bonus_adv", "{\"recordId\":\"R9\"}");
        Activity video = playVideo();
        TestSupport.idleFor(TTRewardVideoActivity.PLAY_MILLIS);
        video.findViewById(R.id.popM_img_icon).performClick();
        assertEquals(answer("open_bonus_advBakFun", "open_bonus_adv", "{\"recordId\":\"R9\"}"), lastJs());
    }

    @Test
    public void expressAdShowsInPageFrameUntilClosed() {
        openPage();
        FrameLayout frame = page.findViewById(R.id.activity_html);
        // The express ad is added as the frame's only child; two seconds later the page is told to
        // show its close button.
        call("open_adv", "{}");
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(1, frame.getChildCount());
        TestSupport.idleFor(2000);
        assertEquals(answer("showAdvCloseBtn", "showAdvCloseBtn", "{}"), lastJs());

        // close_adv hides the frame and removes the ad view.
        call("close_adv", "{}");
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void shareGoesToInstalledAppOrClipboard() {
        openPage();
        String share = "{\"type\":\"%s\",\"url\":\"https://h5.example/s\",\"title\":\"T\",\"text\":\"X\"}";
        call("share_info", String.format(share, "wechat"));
        // With the target app missing, sharing shows a toast and starts nothing.
        assertEquals("没有安装应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the package exists, the share becomes an ACTION_SEND aimed at it, with title, text
        // and url joined by newlines.
        shadowOf(app.getPackageManager()).addPackage("com.tencent.mm");
        call("share_info", String.format(share, "wechat"));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("T\nX\nhttps://h5.example/s", sent.getStringExtra(Intent.EXTRA_TEXT));

        // The copy type puts only the url on the clipboard.
        call("share_info", String.format(share, "copy"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.example/s", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void navColorSetsStatusBarTextAndYmClickCountsEvent() {
        openPage();
        View decor = page.getWindow().getDecorView();
        call("nav_color", "{\"color\":\"black\"}");
        // black adds the light-status-bar flag to layout-fullscreen; white sets layout-stable in
        // its place.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
        call("nav_color", "{\"color\":\"white\"}");
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());

        // The params here are a bare JSON string, not an object.
        call("ym_click", "\"e_index_click\"");
        // The last log entry under the MobclickAgent tag must be a DEBUG line naming the event.
        ShadowLog.LogItem last = ShadowLog.getLogsForTag("MobclickAgent").get(ShadowLog.getLogsForTag("MobclickAgent").size() - 1);
        assertEquals(Log.DEBUG, last.type);
        assertEquals("onEvent e_index_click", last.msg);
    }
}
