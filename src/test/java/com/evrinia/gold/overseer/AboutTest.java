/*
 * Robolectric tests of the about screen and the feedback screen, which click real views and then
 * check the intents each screen starts, the dialogs it shows and the toasts it makes. Each test
 * gets its own AboutActivity from setUp, and next() takes started intents off its queue one by
 * one, in order. The update tests share update(), which goes through the version dialog and waits
 * for the download before handing back the final intent. The feedback tests go through
 * sendFeedback, which builds FeedbackActivity from the intent the about screen started, and then
 * read the inherited server's recorded feedback.
 */
package com.evrinia.gold.overseer;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.EditText;

import com.evrinia.gold.R;
import com.evrinia.gold.TestSupport;
import com.evrinia.gold.WithServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

import static com.evrinia.gold.overseer.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About (version, call, update, policy and terms) and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends WithServer {

    /**
     * A fully set-up (created, started, resumed, visible) activity, rebuilt before each test.
     */
    private AboutActivity about;

    @Before
    public void setUp() throws Exception {
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    private Intent next() {
        // getNextStartedActivity removes the intent it returns, so two calls in a row give two
        // different starts, and it gives null once the queue is empty; callDialogCallsOrCancels
        // relies on that null.
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void showsVersionAndOpensPolicyAndTerms() {
        assertEquals("ver 1.3.1", text(about.getWindow().getDecorView(), R.id.aa_txtVersion));
        about.findViewById(R.id.aa_policy).performClick();
        // Both links start the same GFRWebViewActivity, so only the title and url extras tell the
        // policy and the terms apart.
        Intent policy = next();
        assertEquals(GFRWebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("隐私权政策", policy.getStringExtra("title"));
        assertEquals("http://admin.portal.example/pages/privacy-policy.html", policy.getStringExtra("url"));
        about.findViewById(R.id.aa_service).performClick();
        Intent terms = next();
        assertEquals(GFRWebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("服务协议", terms.getStringExtra("title"));
        assertEquals("http://admin.portal.example/pages/user-agreement.html", terms.getStringExtra("url"));
    }

    // Without the phone permission the screen makes its toast with null text, which Robolectric's
    // ShadowToast cannot take (Android can): that branch is not run here.
    @Test
    public void callDialogCallsOrCancels() {
        // With the permission granted, the yes button takes the calling branch rather than the
        // toast branch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        about.findViewById(R.id.aa_layoutPhone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dp_btnYes).performClick();
        // The dismissal is checked before the intent, so both effects of the yes handler are
        // covered.
        assertFalse(dialog.isShowing());
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01000000000", call.getDataString());

        // A second click builds a new dialog, and getLatestDialog now returns that one rather than
        // the one dismissed above.
        about.findViewById(R.id.aa_layoutPhone).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dp_btnCancel).performClick();
        assertFalse(dialog.isShowing());
        // The earlier next() emptied the queue, so null here means the cancel button started
        // nothing.
        assertNull(next());
    }

    /** Update row -> dialog with the server's version -> update button; returns the intent the download ends in. */
    private Intent update() throws Exception {
        about.findViewById(R.id.aa_layoutUpdate).performClick();
        // The dialog shows only after the server's version answer arrives, so the test waits for
        // it instead of reading at once.
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.4.0", text(dialog.getWindow().getDecorView(), R.id.du_txtVersion));
        dialog.findViewById(R.id.du_btnUpdate).performClick();
        assertFalse(dialog.isShowing());
        // peek leaves the intent in the queue, so waiting does not use up the intent that next()
        // returns just below.
        TestSupport.until(() -> shadowOf(about).peekNextStartedActivity() != null);
        return next();
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        // This setting picks which intent the update flow ends in: the installer view here, the
        // unknown-sources settings page in the next test.
        shadowOf(about.getPackageManager()).setCanRequestPackageInstalls(true);
        Intent install = update();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read-grant flag is checked with a mask because other flags may be set too.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri apk = install.getData();
        assertEquals("content", apk.getScheme());
        assertEquals("com.evrinia.gold", apk.getAuthority());
        // The provider's "iHongbao" root maps the uri to the downloaded file: the server's 1.4.0 package.
        assertEquals("/iHongbao/红包庄园.apk", apk.getPath());
        File saved = new File(Environment.getExternalStorageDirectory(), "iHongbao/红包庄园.apk");
        // The saved file is read as a zip: its first entry must be version.txt, and that entry's
        // first line must equal the version the dialog showed, which ties the bytes on disk to the
        // server's package.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(saved))) {
            assertEquals("version.txt", zip.getNextEntry().getName());
            assertEquals("1.4.0", new Scanner(zip, "UTF-8").nextLine());
        }
    }

    @Test
    public void updateWithoutInstallRightAsksForIt() throws Exception {
        // Without the right to request installs, the same flow ends in the settings page that
        // grants it, instead of the installer.
        shadowOf(about.getPackageManager()).setCanRequestPackageInstalls(false);
        Intent settings = update();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
    }

    // ---- FeedbackActivity ----

    private FeedbackActivity sendFeedback(String text) {
        about.findViewById(R.id.aa_layoutFeed).performClick();
        // The feedback screen is built from the intent the about row started, so it receives
        // whatever extras that intent carries.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next()).setup().get();
        ((EditText) feedback.findViewById(R.id.afb_editFeed)).setText(text);
        feedback.findViewById(R.id.afb_btnSubmit).performClick();
        return feedback;
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        final FeedbackActivity feedback = sendFeedback("页面加载有点慢");
        assertEquals("意见反馈", text(feedback.getWindow().getDecorView(), R.id.lh_txtTitle));
        // Submitting runs asynchronously and the screen finishes only after it succeeds, so this
        // wait comes before the toast and server checks.
        TestSupport.until(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Comparing with a one-element list also shows the text was sent once and unchanged.
        assertEquals(Collections.singletonList("页面加载有点慢"), server.feedbacks());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        // Empty text is refused on the screen itself, so the toast is there at once: the screen
        // does not finish and the server records nothing.
        FeedbackActivity feedback = sendFeedback("");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertTrue(server.feedbacks().isEmpty());
    }

    @Test
    public void refusedFeedbackShowsTheServerMessage() throws Exception {
        // Blank text passes the screen's check; the server refuses it.
        final FeedbackActivity feedback = sendFeedback("   ");
        // The refusal comes back from the server, so the toast appears later and has to be waited
        // for.
        TestSupport.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
