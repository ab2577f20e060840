/*
 * Covers three profile screens. In GFRInfoActivity the avatar comes from the camera or the album,
 * with crop, and is uploaded; FixActivity saves the nickname; GFRChangePhoneNumActivity binds a
 * new phone after a click-check picture and an SMS code. Helpers play the action sheet, the
 * permission answer and the taps on the picture, while picture, get, shownBitmap, text and
 * findText come from AccountTest. Avatar uploads are proved by fetching the URL the app stored and
 * comparing its bytes with those sent. The phone screen is kept in a field so that tearDown can
 * stop its countdown thread after each test.
 */
package com.evrinia.gold.overseer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinia.gold.R;
import com.evrinia.gold.TestSupport;
import com.evrinia.gold.WithServer;
import com.evrinia.gold.old.VerifyCodeImageView;
import com.evrinia.gold.old.VerifyDialog;
import com.evrinia.gold.utils.HttpUtils;
import com.evrinia.gold.utils.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static com.evrinia.gold.TestSupport.PHONE;
import static com.evrinia.gold.overseer.AccountTest.findText;
import static com.evrinia.gold.overseer.AccountTest.shownBitmap;
import static com.evrinia.gold.overseer.AccountTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile (avatar), nickname and phone change. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends WithServer {

    /**
     * The number the phone tests bind. server.targets and server.lastSmsCode are looked up by it.
     */
    private static final String NEW_PHONE = "13900000001";

    /**
     * Set only by startPhoneScreen. It stays null in tests that never open the phone screen, which
     * is why tearDown checks it.
     */
    private GFRChangePhoneNumActivity phoneScreen;

    @After
    public void tearDown() {
        if (phoneScreen != null) {
            // Ends the countdown thread within a second.
            phoneScreen.isStop = true;
        }
    }

    // ---- GFRInfoActivity ----

    /** Opens the action sheet from the avatar row and taps the item. */
    private static void sheetItem(GFRInfoActivity info, String item) {
        // The avatar row opens an action sheet. The item is found by its text and tapped, and the
        // sheet must be closed afterwards.
        info.findViewById(R.id.acfri_linearHeader).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        findText(sheet.getWindow().getDecorView(), item).performClick();
        assertFalse(sheet.isShowing());
    }

    /** Answers the permission request the activity made, as the system's permission dialog does. */
    private static void answerPermission(GFRInfoActivity info, boolean grant) {
        // Only CAMERA may have been requested. On grant, the shadow also records CAMERA as granted
        // to match the result code passed in. The idle at the end lets posted work run.
        ShadowActivity.PermissionsRequest request = shadowOf(info).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        if (grant) {
            shadowOf(info).grantPermissions(Manifest.permission.CAMERA);
        }
        info.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        TestSupport.idleFor(0);
    }

    @Test
    public void cameraAvatarIsUploadedAndServed() throws Exception {
        TestSupport.logIn(server);
        GFRInfoActivity info = Robolectric.buildActivity(GFRInfoActivity.class).setup().get();
        View root = info.getWindow().getDecorView();
        assertEquals(PHONE, text(root, R.id.acfri_txtPhone));
        assertEquals("淘金者", text(root, R.id.acfri_txtName));

        sheetItem(info, "拍照");
        answerPermission(info, true);
        // A granted camera leads to an image-capture intent. Its result returns a 300x240 bitmap
        // in the "data" extra, as a camera thumbnail would.
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", AccountTest.picture(300, 240)));

        // Waits until the avatar URL returned by the server has been saved.
        TestSupport.until(() -> UserUtils.getString(UserUtils.GoldHeader, "").length() > 0);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The thumbnail is cut square to 200 px, and the url the server gave back serves exactly the bytes sent.
        File sent = new File(info.getCacheDir(), "header.png");
        assertArrayEquals(Files.readAllBytes(sent.toPath()), AccountTest.get(UserUtils.getString(UserUtils.GoldHeader, "")));
        Bitmap shown = shownBitmap((ImageView) info.findViewById(R.id.acfri_imgHeader));
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }

    @Test
    public void deniedCameraOpensTheAppSettings() {
        GFRInfoActivity info = Robolectric.buildActivity(GFRInfoActivity.class).setup().get();
        sheetItem(info, "拍照");
        // A denied camera gives a toast and starts the app-details settings screen for this
        // package.
        answerPermission(info, false);
        assertEquals("本程序需要获取摄像头权限", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(info).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.evrinia.gold", settings.getDataString());
    }

    @Test
    public void albumPictureIsUploadedAndCropStarts() throws Exception {
        TestSupport.logIn(server);
        GFRInfoActivity info = Robolectric.buildActivity(GFRInfoActivity.class).setup().get();
        sheetItem(info, "相册选择");
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Writes a real 64x48 JPEG, so that both the crop and the upload have a file to read.
        File picked = jpeg(new File(info.getFilesDir(), "picked.jpg"), 64);
        // A returned file Uri starts the crop with outputX 200, writing to user_photo.jpg. The
        // served avatar matches the picked file with no crop result ever returned, so the picked
        // file itself is what got uploaded.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        assertEquals(200, crop.getIntExtra("outputX", 0));
        assertEquals("user_photo.jpg", ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());

        TestSupport.until(() -> UserUtils.getString(UserUtils.GoldHeader, "").length() > 0);
        assertArrayEquals(Files.readAllBytes(picked.toPath()), AccountTest.get(UserUtils.getString(UserUtils.GoldHeader, "")));
    }

    /**
     * Writes a JPEG of width by 48 pixels at quality 90 to file and returns the file. The file's
     * folder must already exist.
     */
    private static File jpeg(File file, int width) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            AccountTest.picture(width, 48).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void croppedPictureFromAProviderWithoutPathsIsUploaded() throws Exception {
        TestSupport.logIn(server);
        GFRInfoActivity info = Robolectric.buildActivity(GFRInfoActivity.class).setup().get();
        sheetItem(info, "相册选择");
        Intent pick = shadowOf(info).getNextStartedActivity();
        // The app's FileProvider has no DATA column, as many gallery providers.
        File picked = new File(Environment.getExternalStorageDirectory(), "iHongbao/picked.jpg");
        // The folder must exist before writing. FileProvider.getUriForFile also throws if the
        // authority's configured paths do not cover this file.
        picked.getParentFile().mkdirs();
        Uri shared = FileProvider.getUriForFile(info, "com.evrinia.gold", jpeg(picked, 64));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(shared));
        // The crop is launched on the content Uri itself.
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals(shared, crop.getData());

        // The crop's output file is filled in before OK is returned. The upload that follows the
        // crop must send these 48-pixel-wide bytes.
        File cropped = jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 48);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestSupport.until(() -> UserUtils.getString(UserUtils.GoldHeader, "").length() > 0);
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), AccountTest.get(UserUtils.getString(UserUtils.GoldHeader, "")));
    }

    @Test
    public void rowsOpenNicknameAndPhoneScreens() {
        GFRInfoActivity info = Robolectric.buildActivity(GFRInfoActivity.class).setup().get();
        // Each profile row starts its own screen, which is identified by class name.
        info.findViewById(R.id.acfri_linearName).performClick();
        assertEquals(FixActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        info.findViewById(R.id.acfri_linearPhone).performClick();
        assertEquals(GFRChangePhoneNumActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- FixActivity ----

    private static FixActivity saveName(String name) {
        // Starts a fresh nickname screen, types name and taps the header's right button to save.
        // It returns the screen so callers can check whether it finished.
        FixActivity fix = Robolectric.buildActivity(FixActivity.class).setup().get();
        ((EditText) fix.findViewById(R.id.af_editCox)).setText(name);
        fix.findViewById(R.id.lh_btnRight).performClick();
        return fix;
    }

    @Test
    public void nicknameIsSavedOnTheServer() throws Exception {
        TestSupport.logIn(server);
        FixActivity fix = Robolectric.buildActivity(FixActivity.class).setup().get();
        // The field starts with the name stored by logIn.
        assertEquals("淘金者", ((EditText) fix.findViewById(R.id.af_editCox)).getText().toString());
        fix = saveName("新昵称");
        final FixActivity screen = fix;
        TestSupport.until(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新昵称", UserUtils.getString(UserUtils.GoldUserName, ""));
        // The server keeps it: a fresh user-info fetch brings it back.
        UserUtils.saveString(UserUtils.GoldUserName, "");
        final boolean[] done = new boolean[1];
        HttpUtils.getInstance().getUserInnfoGlod((obj, state) -> done[0] = true);
        TestSupport.until(() -> done[0]);
        assertEquals("新昵称", UserUtils.getString(UserUtils.GoldUserName, ""));
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        TestSupport.logIn(server);
        FixActivity fix = saveName("");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(fix.isFinishing());
        assertEquals("淘金者", UserUtils.getString(UserUtils.GoldUserName, ""));
    }

    @Test
    public void refusedNicknameShowsTheServerMessage() throws Exception {
        // With a session the server does not accept, saving shows the server's message and the
        // screen stays open.
        UserUtils.saveString(UserUtils.GoldSessiopn, "expired");
        final FixActivity fix = saveName("新昵称");
        TestSupport.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(fix.isFinishing());
        assertEquals("", UserUtils.getString(UserUtils.GoldUserName, ""));
    }

    @Test
    public void nicknameWithTheServerDownShowsTheNetworkMessage() throws Exception {
        server.stop();
        // With the server stopped, saving shows the network message and the screen does not
        // finish.
        final FixActivity fix = saveName("新昵称");
        TestSupport.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(fix.isFinishing());
    }

    // ---- GFRChangePhoneNumActivity ----

    private void startPhoneScreen() {
        // Kept in the field so that tearDown can stop the screen's countdown.
        phoneScreen = Robolectric.buildActivity(GFRChangePhoneNumActivity.class).setup().get();
    }

    private <T extends View> T view(int id) {
        return phoneScreen.findViewById(id);
    }

    /** Waits for the click-check picture of the new phone and taps its targets, in order or reversed. */
    private void tapTargets(boolean reversed) throws Exception {
        // The dialog's picture loads after the dialog appears, so tapping waits until it has a
        // drawable and a nonzero width.
        final VerifyCodeImageView picture = ShadowDialog.getLatestDialog().findViewById(R.id.verifyImageView);
        TestSupport.until(() -> picture.getDrawable() != null && picture.getWidth() > 0);
        // server.targets returns three target points for this phone. Tapping them in reverse order
        // fails the check.
        int[][] targets = server.targets(NEW_PHONE);
        TestSupport.tap(picture, reversed ? new int[][]{targets[2], targets[1], targets[0]} : targets);
    }

    @Test
    public void newPhoneIsBoundWithItsSmsCode() throws Exception {
        TestSupport.logIn(server);
        startPhoneScreen();
        assertEquals("当前手机号：" + PHONE, text(phoneScreen.getWindow().getDecorView(), R.id.top_tip));
        ((EditText) view(R.id.ed_num)).setText(NEW_PHONE);
        // With a number entered, next switches to the code step and opens the VerifyDialog.
        view(R.id.gfracpn_btnNext).performClick();
        assertEquals(View.VISIBLE, view(R.id.gfracpn_relavtiFinsh).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof VerifyDialog);

        tapTargets(false);
        final Button code = view(R.id.am_imgBtnCode);
        // A passed check disables the code button. Text between 100s and 119s shows the countdown
        // has ticked down from 120.
        TestSupport.until(() -> !code.isEnabled());
        // The countdown ticks down from 120 on its own thread.
        TestSupport.until(() -> code.getText().toString().matches("1[01]\\ds"));

        ((EditText) view(R.id.am_editCode)).setText(server.lastSmsCode(NEW_PHONE));
        // Finishing with the SMS code the server recorded saves the new phone and closes the
        // screen.
        view(R.id.gfracpn_btnFinsh).performClick();
        TestSupport.until(phoneScreen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_PHONE, UserUtils.getString(UserUtils.GoldUserPhone, ""));
    }

    @Test
    public void failedClickCheckSendsNoCode() throws Exception {
        TestSupport.logIn(server);
        startPhoneScreen();
        ((EditText) view(R.id.ed_num)).setText(NEW_PHONE);
        // Here the code button opens the check directly. Reversed taps show the error text, leave
        // the button enabled and send no SMS.
        view(R.id.am_imgBtnCode).performClick();
        tapTargets(true);
        final TextView error = ShadowDialog.getLatestDialog().findViewById(R.id.errorTv);
        TestSupport.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("验证失败,请重试", error.getText().toString());
        assertTrue(((Button) view(R.id.am_imgBtnCode)).isEnabled());
        assertNull(server.lastSmsCode(NEW_PHONE));
    }

    @Test
    public void wrongLengthAndEmptyCodeAreRefused() {
        startPhoneScreen();
        ((EditText) view(R.id.ed_num)).setText("1390000000");
        view(R.id.am_imgBtnCode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        view(R.id.gfracpn_btnFinsh).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(phoneScreen.isFinishing());
    }

    @Test
    public void wrongSmsCodeKeepsThePhone() throws Exception {
        TestSupport.logIn(server);
        startPhoneScreen();
        ((EditText) view(R.id.ed_num)).setText(NEW_PHONE);
        ((EditText) view(R.id.am_editCode)).setText("000000");
        // A code the server never sent is refused with the server's message, and the old phone is
        // kept.
        view(R.id.gfracpn_btnFinsh).performClick();
        TestSupport.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(phoneScreen.isFinishing());
        assertEquals(PHONE, UserUtils.getString(UserUtils.GoldUserPhone, ""));
    }

    @Test
    public void backFromTheCodeStepReturnsToTheNumberStep() {
        startPhoneScreen();
        // Next with an empty number still enters the code step. The dialog is dismissed so the
        // header can be tapped.
        view(R.id.gfracpn_btnNext).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // The first back returns to the number step and restores the title. Only a second back
        // finishes the screen.
        view(R.id.lh_btn_back).performClick();
        assertEquals(View.GONE, view(R.id.gfracpn_relavtiFinsh).getVisibility());
        assertEquals("更改手机号", text(phoneScreen.getWindow().getDecorView(), R.id.lh_txtTitle));
        assertFalse(phoneScreen.isFinishing());
        view(R.id.lh_btn_back).performClick();
        assertTrue(phoneScreen.isFinishing());
    }
}
