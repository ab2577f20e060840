/*
 * Drives MainActivity's login screen against the test server that WithServer starts for each test.
 * A valid phone on a device that passes the checks opens the click-check dialog. Correct taps send
 * an SMS code, and that code logs the user in and opens the mining page. A wrong tap order, a
 * wrong code, a short phone number or a bare emulated device are each refused. A last test opens
 * the terms and policy page.
 */
package com.evrinia.gold;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinia.gold.old.VerifyCodeImageView;
import com.evrinia.gold.old.VerifyDialog;
import com.evrinia.gold.overseer.GFRWebViewActivity;
import com.evrinia.gold.overseer.GoldHtmlMiningActivity;
import com.evrinia.gold.overseer.MainActivity;
import com.evrinia.gold.utils.UserUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evrinia.gold.TestSupport.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login (device checks, phone, click-point check, SMS code, session) and the web page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends WithServer {

    /**
     * Toast shown when the device fails the app's device checks.
     */
    private static final String VIOLATION = "检查到您的设备违规,将限制您的所有功能使用!";

    private MainActivity activity;

    private void startLogin() {
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** Types the phone, asks for a code and waits for the click-check picture. */
    private VerifyCodeImageView openClickCheck() throws Exception {
        ((EditText) view(R.id.am_editName)).setText(PHONE);
        view(R.id.am_imgBtnCode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VerifyDialog);
        final VerifyCodeImageView picture = dialog.findViewById(R.id.verifyImageView);
        // The picture must be loaded and laid out, because tap scales each target point by the
        // view's width and height.
        TestSupport.until(() -> picture.getDrawable() != null && picture.getWidth() > 0);
        return picture;
    }

    @Test
    public void clickCheckAndSmsCodeLogIn() throws Exception {
        // realPhone must run before startLogin so the device checks pass; without it the
        // bare-device refusal applies.
        TestSupport.realPhone();
        startLogin();
        final Button codeButton = view(R.id.am_imgBtnCode);
        // Tapping the server's targets in their given order passes the check, sends the SMS code
        // and starts a countdown that disables the code button and shows a label such as "59s".
        TestSupport.tap(openClickCheck(), server.targets(PHONE));
        TestSupport.until(() -> !codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().matches("\\d+[sS]"));

        ((EditText) view(R.id.am_editCode)).setText(server.lastSmsCode(PHONE));
        view(R.id.am_btnLogin).performClick();
        // The login answer arrives on the main looper, so the test polls until the next activity
        // has been started.
        TestSupport.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoldHtmlMiningActivity.class.getName(), next.getComponent().getClassName());
        // A successful login stores a non-empty session and the phone, and resets the form.
        assertFalse(UserUtils.getString(UserUtils.GoldSessiopn, "").isEmpty());
        assertEquals(PHONE, UserUtils.getString(UserUtils.GoldUserPhone, ""));
        assertTrue("the form is reset", codeButton.isEnabled());
        assertEquals("", ((EditText) view(R.id.am_editName)).getText().toString());
    }

    @Test
    public void wrongTapsAreRefusedAndANewPictureLoads() throws Exception {
        TestSupport.realPhone();
        startLogin();
        VerifyCodeImageView picture = openClickCheck();
        int[][] targets = server.targets(PHONE);
        // Targets in the wrong order.
        TestSupport.tap(picture, new int[][]{targets[2], targets[1], targets[0]});
        final TextView error = ShadowDialog.getLatestDialog().findViewById(R.id.errorTv);
        TestSupport.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("验证失败,请重试", error.getText().toString());
        // A failed check sends no SMS code, and the code button stays enabled.
        assertNull(server.lastSmsCode(PHONE));
        assertTrue(((Button) view(R.id.am_imgBtnCode)).isEnabled());
        // 800 ms after the failure the dialog fetches a new picture (new targets).
        TestSupport.idleFor(800);
        // After 800 ms the error is hidden and the server holds new targets for the phone, because
        // the dialog has fetched a new picture.
        TestSupport.until(() -> error.getVisibility() == View.GONE && !Arrays.deepEquals(targets, server.targets(PHONE)));
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        TestSupport.realPhone();
        startLogin();
        ((EditText) view(R.id.am_editName)).setText(PHONE);
        ((EditText) view(R.id.am_editCode)).setText("000000");
        view(R.id.am_btnLogin).performClick();
        TestSupport.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The session stays empty, so nothing is stored on a refused login.
        assertEquals("", UserUtils.getString(UserUtils.GoldSessiopn, ""));
    }

    @Test
    public void phoneMustHaveElevenDigits() {
        TestSupport.realPhone();
        startLogin();
        ((EditText) view(R.id.am_editName)).setText("1380000000");
        view(R.id.am_imgBtnCode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bareDeviceIsRefused() throws Exception {
        // No realPhone: the default emulated device fails the device checks.
        startLogin();
        ((EditText) view(R.id.am_editName)).setText(PHONE);
        view(R.id.am_imgBtnCode).performClick();
        assertEquals(VIOLATION, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // The login answer passes the same checks before anything else is shown.
        ((EditText) view(R.id.am_editCode)).setText("000000");
        view(R.id.am_btnLogin).performClick();
        // The login answer shows the same violation toast as a second toast.
        TestSupport.until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(VIOLATION, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyAndTermsOpenTheWebPage() {
        startLogin();
        view(R.id.service).performClick();
        // The service link passes its title as an intent extra.
        assertEquals("服务协议", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        view(R.id.policy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(GFRWebViewActivity.class.getName(), policy.getComponent().getClassName());

        // Starting the web activity from the policy intent shows its title extra, loads its url
        // extra, and finishes when back is pressed.
        GFRWebViewActivity page = Robolectric.buildActivity(GFRWebViewActivity.class, policy).setup().get();
        assertEquals("隐私权政策", ((TextView) page.findViewById(R.id.lh_txtTitle)).getText().toString());
        WebView web = page.findViewById(R.id.agw_webView);
        assertEquals(policy.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.lh_btn_back).performClick();
        assertTrue(page.isFinishing());
    }
}
