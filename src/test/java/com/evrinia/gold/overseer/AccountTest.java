/*
 * Tests of the account screen GFRMineActivity, along with static helpers that other test classes
 * import; AboutTest uses text. The helpers do an HTTP GET, make a solid-colour bitmap, read the
 * bitmap an ImageView shows, and read or search for text in a view tree. The tests first store
 * session values through TestSupport.logIn or UserUtils and only then build the activity, so the
 * screen picks them up during setup. The checks then read views, started intents and the stored
 * keys.
 */
package com.evrinia.gold.overseer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinia.gold.R;
import com.evrinia.gold.TestSupport;
import com.evrinia.gold.WithServer;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.FileManager;
import com.evrinia.gold.utils.HttpUtils;
import com.evrinia.gold.utils.UserUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.evrinia.gold.TestSupport.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screen (GFRMineActivity). Also holds the session and view helpers of the account tests. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends WithServer {

    /** The body of a GET through the proxy setting (the stand-in server). */
    static byte[] get(String url) throws Exception {
        // Fails the test, with the url as its message, on any non-2xx status; try-with-resources
        // closes the response once the body has been read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(url, response.isSuccessful());
            return response.body().bytes();
        }
    }

    /**
     * The width and height are what the tests compare later: the 120x90 avatar is recognised by
     * the size of the bitmap the header shows.
     */
    static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        return bitmap;
    }

    static Bitmap shownBitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Gives null for no drawable or for a drawable that is not a BitmapDrawable, so callers
        // can poll until a real bitmap appears.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    static String text(View root, int id) {
        // Throws if id is missing from root or is not a TextView, so a wrong id fails loudly
        // rather than matching nothing.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first TextView under root showing exactly this text, or null. */
    static TextView findText(View root, String text) {
        // Depth-first: root is tested before its children, the children in index order, and the
        // match is exact equality, not containment.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsStoredUserAndFetchesTheAvatar() throws Exception {
        TestSupport.logIn(server);
        // An avatar uploaded to /api/modify as the profile screen does; its url is what GoldHeader keeps.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument does not matter and the decoded image keeps its
        // 120x90 size.
        picture(120, 90).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A multipart form carrying the session token and the image part, shaped like the profile
        // screen's upload.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", UserUtils.getString(UserUtils.GoldSessiopn, ""))
                .addFormDataPart("avatar", "a.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))
                .build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(FileManager.BaseGoldUrl + "/api/modify").post(body).build()).execute()) {
            // The avatar url from the server's result is stored before the screen is built, so the
            // screen loads that url during setup.
            UserUtils.saveString(UserUtils.GoldHeader,
                    new JSONObject(response.body().string()).getJSONObject("result").getString("avatar"));
        }

        GFRMineActivity mine = Robolectric.buildActivity(GFRMineActivity.class).setup().get();
        View root = mine.getWindow().getDecorView();
        assertEquals(PHONE, text(root, R.id.am_txtUserPhone));
        assertEquals("淘金者", text(root, R.id.am_txtUserName));
        final ImageView header = mine.findViewById(R.id.am_imgHeader);
        // The image loads asynchronously; waiting for width 120 tells the uploaded picture apart
        // from any other bitmap, and the height check then confirms its full 120x90 size.
        TestSupport.until(() -> shownBitmap(header) != null && shownBitmap(header).getWidth() == 120);
        assertEquals(90, shownBitmap(header).getHeight());
    }

    @Test
    public void emptyNameShowsThePhone() {
        // Only the phone is stored and no name, so the name label has to fall back to the phone.
        UserUtils.saveString(UserUtils.GoldUserPhone, PHONE);
        GFRMineActivity mine = Robolectric.buildActivity(GFRMineActivity.class).setup().get();
        assertEquals(PHONE, text(mine.getWindow().getDecorView(), R.id.am_txtUserName));
    }

    @Test
    public void rowsStartTheirScreens() {
        GFRMineActivity mine = Robolectric.buildActivity(GFRMineActivity.class).setup().get();
        mine.findViewById(R.id.am_linearAbout).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.am_linearInfo).performClick();
        assertEquals(GFRInfoActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.am_linearMyGold).performClick();
        Intent income = shadowOf(mine).getNextStartedActivity();
        assertEquals(GoldNextHtmlMiningActivity.class.getName(), income.getComponent().getClassName());
        // The income row opens GoldNextHtmlMiningActivity with this url as its extra;
        // IncomePageTest opens the same page from the same row.
        assertEquals("https://h5.app.example/index_packet.html?sys=a#/my_income", income.getStringExtra("url"));

        mine.findViewById(R.id.am_linearClear).performClick();
        // After clearing, the cache-size label reads 0kb and a toast reports success.
        assertEquals("0kb", text(mine.getWindow().getDecorView(), R.id.am_txtClear));
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        mine.findViewById(R.id.am_imgBtnBack).performClick();
        assertTrue(mine.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() throws Exception {
        TestSupport.logIn(server);
        GFRMineActivity mine = Robolectric.buildActivity(GFRMineActivity.class).setup().get();
        mine.findViewById(R.id.am_btnLogout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mine.isFinishing());
        // All four session keys must read back as empty strings, and each key is passed as the
        // assertion message so a failure names it.
        for (String key : new String[]{UserUtils.GoldSessiopn, UserUtils.GoldUserPhone, UserUtils.GoldUserName, UserUtils.GoldHeader}) {
            assertEquals(key, "", UserUtils.getString(key, ""));
        }
    }
}
