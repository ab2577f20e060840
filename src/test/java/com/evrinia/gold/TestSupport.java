package com.evrinia.gold;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import android.support.v4.content.FileProvider;

import com.evrinia.gold.old.VerifyCodeImageView;
import com.evrinia.gold.utils.AppManager;
import com.evrinia.gold.utils.EnumUtils;
import com.evrinia.gold.utils.FileManager;
import com.evrinia.gold.utils.HttpUtils;
import com.evrinia.gold.utils.UserUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh stand-in server reached through the proxy setting, and clean statics. */
public final class TestSupport {
    /** The gold user's phone in stubs/server/data.json. */
    public static final String PHONE = "13800000000";

    private TestSupport() {
    }

    /** Starts a server with fresh data on a free port and points the JVM's proxy setting at it. */
    public static StubServer startServer() throws Exception {
        resetStatics();
        StubServer server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /**
     * Stops the server and resets the statics, so that the next test's application starts clean (it
     * is created before that test's own set-up runs).
     */
    public static void stop(StubServer server) {
        server.stop();
        resetStatics();
    }

    /**
     * The app keeps its preferences and activity stack, and FileProvider its roots, in statics that
     * outlive one test's application.
     */
    public static void resetStatics() {
        ReflectionHelpers.setStaticField(UserUtils.class, "sharedPreferences", null);
        ReflectionHelpers.setStaticField(AppManager.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Logs the gold user in as the login screen does (picture, three taps, SMS code); returns the session. */
    public static String logIn(StubServer server) throws Exception {
        new OkHttpClient().newCall(new Request.Builder()
                .url(FileManager.BaseGoldUrl + "/login/pointImg?phone=" + PHONE + "&language=cn").build()).execute().close();
        StringBuilder points = new StringBuilder();
        for (int[] target : server.targets(PHONE)) {
            points.append(target[0]).append('_').append(target[1]).append(',');
        }
        final EnumUtils.EnumHttp[] state = new EnumUtils.EnumHttp[1];
        HttpUtils.getInstance().JudageImg((obj, http) -> state[0] = http, PHONE, points.toString());
        until(() -> state[0] != null);
        state[0] = null;
        HttpUtils.getInstance().loginGlod((obj, http) -> state[0] = http, PHONE, server.lastSmsCode(PHONE));
        until(() -> state[0] != null);
        assertEquals(EnumUtils.EnumHttp.ReqSuccess, state[0]);
        return UserUtils.getString(UserUtils.GoldSessiopn, "");
    }

    /** Runs the main looper in real time until the condition holds (answers from the server arrive on it). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper's clock forward. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sets the emulated device up as a real phone is: Build fields, a light sensor, a named Bluetooth adapter. */
    public static void realPhone() {
        ShadowBuild.setFingerprint("google/oriole/oriole:12/SQ1D.220105.007/8030436:user/release-keys");
        ShadowBuild.setModel("Pixel 6");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setProduct("oriole");
        ShadowBuild.setBrand("google");
        ShadowBuild.setDevice("oriole");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        BluetoothAdapter.getDefaultAdapter().setName("Pixel 6");
    }

    /** Taps the click-check picture at the given 789x462 points, scaled to the view as VerifyCodeImageView scales back. */
    public static void tap(VerifyCodeImageView picture, int[][] points) {
        for (int[] point : points) {
            float x = point[0] * picture.getWidth() / 789f;
            float y = point[1] * picture.getHeight() / 462f;
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                long now = SystemClock.uptimeMillis();
                MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
                picture.dispatchTouchEvent(event);
                event.recycle();
            }
        }
    }
}
