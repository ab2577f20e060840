/*
 * Tests of the console home screen with its mine tab, and of the IP/NAT list, settings and device
 * screens. The screens talk to the inherited server, so the checks wait for asynchronous loads
 * before they read view text. console() and serverDevices() skip the UI and post JSON straight to
 * CENTER_ADDRESS; the exit test uses them to set up and then check the server's device count.
 * nextStarted reads the application's started-activity queue rather than one activity's queue.
 */
package com.evrinia.gold.overseer;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evrinia.gold.R;
import com.evrinia.gold.TestSupport;
import com.evrinia.gold.WithServer;
import com.evrinia.gold.utils.ApiUtils;
import com.evrinia.gold.utils.UrlUtils;
import com.evrinia.gold.utils.UserUtils;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Console home with its mine tab, the IP / NAT lists, settings and devices. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends WithServer {

    private static Intent nextStarted() {
        // Like AboutTest's next(), each call removes the intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabShowsAccountOpensIpListsAndSettingsAndUploadsToken() throws Exception {
        String token = "push-token-1";
        // The push token is saved before home is built, so the screen finds it at startup and
        // uploads it to the console.
        UserUtils.setToken(token); // as the application's push registration saves it
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The two tab fragments are found by tag: mine must start hidden, and after its tab is
        // clicked it shows while the overseer fragment hides.
        Fragment overseer = home.getSupportFragmentManager().findFragmentByTag("overseerFragment");
        Fragment mine = home.getSupportFragmentManager().findFragmentByTag("mineFragment");
        assertTrue(mine.isHidden());
        home.findViewById(R.id.home_tab_radBtnMine).performClick();
        // Gives the fragment transaction started by the click time to run before visibility is
        // checked.
        TestSupport.idleFor(100);
        assertFalse(mine.isHidden());
        assertTrue(overseer.isHidden());

        // The profile comes from the server; once the name appears, the remaining fields are read
        // without further waits.
        TestSupport.until(() -> "张伟".equals(text(home, R.id.fm_txtUserName)));
        assertEquals("账号:overseer", text(home, R.id.fm_txtUser));
        assertEquals("13900000000", text(home, R.id.fm_txtPhone));
        assertEquals("杭州", text(home, R.id.fm_textPlace));
        assertEquals("2.0GB/s", text(home, R.id.fm_textSpeed));
        // Reflection reads the server's private map of uploaded console tokens, and the test polls
        // until this token is one of its values.
        Map<String, String> tokens = ReflectionHelpers.getField(server, "consoleTokens");
        TestSupport.until(() -> tokens.containsValue(token));

        home.findViewById(R.id.fm_lay_Ip).performClick();
        // The same IpActivity serves both lists, and the intent started by each row decides which
        // title and content it shows.
        IpActivity ips = Robolectric.buildActivity(IpActivity.class, nextStarted()).setup().get();
        assertEquals("公网IP", text(ips, R.id.lh_txtTitle));
        // Several addresses are joined with newlines into a single TextView.
        assertEquals("203.0.113.10\n203.0.113.11\n203.0.113.12", text(ips, R.id.ai_txtIp));
        home.findViewById(R.id.fm_lay_Nat).performClick();
        IpActivity nats = Robolectric.buildActivity(IpActivity.class, nextStarted()).setup().get();
        assertEquals("NAT", text(nats, R.id.lh_txtTitle));
        assertEquals("NAT1 全锥形\nNAT2 限制锥形\nNAT3 端口限制锥形", text(nats, R.id.ai_txtIp));

        home.findViewById(R.id.fm_imgSet).performClick();
        assertEquals(SetActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingsOpenAboutAndDevicesAndAskBeforeExit() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.as_layoutAbout).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        set.findViewById(R.id.as_layoutDevice).performClick();
        assertEquals(DeviceActivity.class.getName(), nextStarted().getComponent().getClassName());

        // In the settings layout, the exit button uses the id afb_btnSubmit.
        set.findViewById(R.id.afb_btnSubmit).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.dse_btnCancel).performClick();
        assertFalse(exit.isShowing());
    }

    /** Posts a console request body straight to the server; returns its answer. */
    private static JSONObject console(String body) throws Exception {
        // Posts the raw JSON body and reads the answer as a JSON object; try-with-resources closes
        // the response.
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(UrlUtils.CENTER_ADDRESS)
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute()) {
            return new JSONObject(answer.body().string());
        }
    }

    /** The number of devices the server lists for the console account. */
    private static int serverDevices() throws Exception {
        // The count is the length of the data array in the device-list answer.
        return console(ApiUtils.getDeviceParams()).getJSONArray("data").length();
    }

    @Test
    public void exitConfirmLogsTheDeviceOutAndReturnsToLogin() throws Exception {
        // This device signs in to the console first, as a third device of the account.
        console(ApiUtils.getLoginParams("overseer", "overseer-2024"));
        // Stored as the signed-in user id; the exit flow has to clear it back to an empty string.
        UserUtils.setUserId("10086");
        assertEquals(3, serverDevices());

        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.afb_btnSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dse_btnYes).performClick();
        Intent login = nextStarted();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        // Masking checks that CLEAR_TASK is set whatever other flags are there.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(set.isFinishing());
        assertEquals("", UserUtils.getUserId());
        // The server-side logout runs asynchronously, so the test polls until the account is back
        // to two devices.
        TestSupport.until(() -> serverDevices() == 2);
    }

    @Test
    public void devicesListsTheAccountDevices() throws Exception {
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        RecyclerView list = devices.findViewById(R.id.ad_list);
        TestSupport.until(() -> list.getAdapter() != null);
        // Lets the RecyclerView lay out its rows so getChildAt returns views.
        TestSupport.idleFor(100);
        assertEquals(2, list.getAdapter().getItemCount());
        // Child order follows adapter order: the first row's title and the second row's message
        // are checked.
        assertEquals("Xiaomi MI 8", ((TextView) list.getChildAt(0).findViewById(R.id.id_title)).getText().toString());
        assertEquals("Redmi Note 9 · Android 11 · 2024-05-18 21:40 登录",
                ((TextView) list.getChildAt(1).findViewById(R.id.id_msg)).getText().toString());
    }
}
