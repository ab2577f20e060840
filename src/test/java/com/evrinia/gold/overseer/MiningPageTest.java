/*
 * Drives the mining screen under Robolectric against the test server from WithServer. It checks
 * the page load and its JavaScript bridge, the failure view and its reload, back-key handling, the
 * refresh on resume, the file chooser with and without camera permission, link routing by host,
 * and the update dialog that downloads an APK and hands it to the installer. Seven of the eight
 * tests start the screen through miningPage, and all of them read the WebView's state through web.
 * Several tests call the WebViewClient and WebChromeClient callbacks directly, in place of a
 * browser firing them. Checks that depend on the server are repeated through TestSupport.until
 * rather than asserted at once.
 */
package com.evrinia.gold.overseer;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.evrinia.gold.R;
import com.evrinia.gold.TestSupport;
import com.evrinia.gold.WithServer;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.FileManager;
import com.evrinia.gold.utils.HttpCallBack;
import com.evrinia.gold.utils.HttpUtils;
import com.evrinia.gold.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.evrinia.gold.TestSupport.PHONE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mining page (GoldHtmlMiningActivity). */
@RunWith(RobolectricTestRunner.class)
public class MiningPageTest extends WithServer {

    /**
     * This is the value passed as the "url" extra, and the splash test expects the screen it
     * launches to load this same address.
     */
    static final String PAGE = "https://mnt.app-host.example/index_packet.html?sys=a";
    /**
     * Builds the mining activity with PAGE in its "url" extra and runs setup(), which takes it
     * through create, start and resume. It returns the controller, so a test can later pause and
     * resume the same screen.
     */
    static ActivityController<GoldHtmlMiningActivity> miningPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoldHtmlMiningActivity.class).putExtra("url", PAGE);
        return Robolectric.buildActivity(GoldHtmlMiningActivity.class, intent).setup();
    }

    /**
     * Returns the Robolectric shadow of the screen's WebView. The assertions read the loaded URLs,
     * reload count, installed clients and JavaScript interfaces from this shadow.
     */
    static ShadowWebView web(GoldHtmlMiningActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview));
    }

    @Test
    public void splashOpensPageThatFetchesUserUploadsPushTokenAndLoadsWithBridge() throws Exception {
        // logIn returns the session key, which is kept to look up the push token that the server
        // stored for this session.
        final String session = TestSupport.logIn(server);
        // Blanking the stored user name means the wait on the name further down can only pass once
        // a value has been stored again.
        UserUtils.saveString(UserUtils.GoldUserName, "");
        // The splash screen starts the next screen itself. Idling 5000 ms gives it time to do so,
        // and the intent it started is then used to build the mining screen the way the app would.
        Robolectric.buildActivity(LoadActivity.class).setup();
        TestSupport.idleFor(5000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GoldHtmlMiningActivity page = Robolectric.buildActivity(GoldHtmlMiningActivity.class, next).setup().get();

        assertEquals(PAGE, web(page).getLastLoadedUrl());
        // The page script reaches the app through an interface registered under the name
        // "Android", and that interface must be a GoldMiningJS.
        assertTrue(web(page).getJavascriptInterface("Android") instanceof GoldMiningJS);
        TestSupport.until(() -> "淘金者".equals(UserUtils.getString(UserUtils.GoldUserName, "")));
        // pushTokens is a private field of the test server, read reflectively. It maps a session
        // key to the push token that was uploaded with it.
        final Map<String, String> pushTokens = ReflectionHelpers.getField(server, "pushTokens");
        final String pushToken = UserUtils.getString(UserUtils.GoldToken, "");
        // This passes only once the token saved locally has reached the server under this session.
        TestSupport.until(() -> pushToken.equals(pushTokens.get(session)));
    }

    @Test
    public void failedLoadShowsFailureViewWhoseTapReloads() {
        GoldHtmlMiningActivity page = miningPage().get();
        WebView webView = page.findViewById(R.id.webview);
        View failed = page.findViewById(R.id.mLoadingFailed);
        // Feeds a main-frame name-resolution failure with error code -2 straight into the client,
        // as the WebView would for an unreachable host.
        web(page).getWebViewClient().onReceivedError(webView, mainFrame(), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // The failure view is checked only after onPageFinished, so the test calls both callbacks
        // in the order a real failed load produces them.
        web(page).getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // Tapping the failure view must cause exactly one reload. A load that then finishes with
        // no error in between swaps the two views back.
        failed.performClick();
        assertEquals(1, web(page).getReloadInvocations());
        web(page).getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    /**
     * Builds a request describing a main-frame GET of PAGE with no headers, for passing to
     * onReceivedError.
     */
    private static WebResourceRequest mainFrame() {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(PAGE);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }

    @Test
    public void backKeyAsksPageForItsHistoryAndNeverLeaves() {
        GoldHtmlMiningActivity page = miningPage().get();
        // When history is available, the back key is consumed (onKeyDown returns true). After the
        // looper runs, the page is told through goHistory('') instead of the WebView going back by
        // itself.
        web(page).setCanGoBack(true);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        TestSupport.idleFor(0);
        assertEquals("javascript:goHistory('')", web(page).getLastLoadedUrl());

        // With no history, neither the back key nor onBackPressed finishes the screen.
        web(page).setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.onBackPressed();
        assertFalse(page.isFinishing());
    }

    @Test
    public void comingBackToPageRefreshesIt() {
        ActivityController<GoldHtmlMiningActivity> controller = miningPage();
        assertEquals(PAGE, web(controller.get()).getLastLoadedUrl());
        // A pause followed by a resume must load a refreshData call. It carries a JSON envelope
        // with code 0, an empty data object and msg "refreshData".
        controller.pause().resume();
        assertEquals("javascript:refreshData('{\"msg\":\"refreshData\",\"data\":{},\"code\":0}')",
                web(controller.get()).getLastLoadedUrl());
    }

    @Test
    public void fileChooserWithCameraAllowedHandsPickedPictureToPage() {
        Application app = RuntimeEnvironment.getApplication();
        // With CAMERA granted before the screen starts, the chooser opens without any permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        GoldHtmlMiningActivity page = miningPage().get();
        // A one-slot holder, so the anonymous callback can record what the page receives.
        final Uri[][] picked = new Uri[1][];
        web(page).getWebChromeClient().onShowFileChooser((WebView) page.findViewById(R.id.webview),
                new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        picked[0] = value;
                    }
                }, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        // A content Uri returned as the result's data must reach the page callback as the first
        // element of the array.
        shadowOf(page).receiveResult(chooser, GoldHtmlMiningActivity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture, picked[0][0]);
    }

    @Test
    public void fileChooserWithCameraDeniedAnswersPageWithNoFile() {
        GoldHtmlMiningActivity page = miningPage().get();
        // The holder starts non-null, so the null check below proves the callback ran and was
        // given null, rather than never being called.
        final Uri[][] picked = {new Uri[0]};
        web(page).getWebChromeClient().onShowFileChooser((WebView) page.findViewById(R.id.webview), value -> picked[0] = value, null);
        // Without CAMERA the chooser first requests the permission. Answering denied must resolve
        // the page callback with null.
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(picked[0]);
    }

    @Test
    public void linkToOwnHostLoadsInPageAndForeignSiteOpensOutside() {
        GoldHtmlMiningActivity page = miningPage().get();
        WebView webView = page.findViewById(R.id.webview);
        String own = "https://mnt.app-host.example/rule.html";
        // A link on the page's own host is handled in place: the override returns true and the
        // WebView loads the link.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(webView, own));
        assertEquals(own, web(page).getLastLoadedUrl());

        // A foreign host leaves the last loaded URL unchanged and instead starts an ACTION_VIEW
        // intent for that address.
        web(page).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/");
        assertEquals(own, web(page).getLastLoadedUrl());
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://other.example/", outside.getDataString());
    }

    @Test
    public void newerVersionOfferedDownloadsApkAndAsksToInstallIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the package manager report that this app may request package installs.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Starting the screen alone leads to the update dialog, which offers version 1.4.0 from
        // the server.
        miningPage();
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.4.0", ((android.widget.TextView) dialog.findViewById(R.id.du_txtVersion)).getText().toString());

        // Tapping update downloads the file, and the test waits for the install intent that
        // follows.
        dialog.findViewById(R.id.du_btnUpdate).performClick();
        final Intent[] install = new Intent[1];
        TestSupport.until(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent points at the saved file through the app's content provider, with the
        // Chinese file name percent-encoded as UTF-8.
        assertEquals("content://com.evrinia.gold/iHongbao/%E7%BA%A2%E5%8C%85%E5%BA%84%E5%9B%AD.apk",
                install[0].getData().toString());
        File apk = new File(Environment.getExternalStorageDirectory(), "iHongbao/红包庄园.apk");
        // The downloaded file must match, byte for byte, what the server serves at the APK
        // download URL.
        byte[] served = new OkHttpClient().newCall(new Request.Builder()
                .url(FileManager.BaseGoldUrl + "/download/gold-1.4.0.apk").build()).execute().body().bytes();
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }
}
