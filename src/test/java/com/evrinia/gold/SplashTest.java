/*
 * Checks where the splash screens send the user. LoadActivity and WebLoadActivity each route after
 * a timer to the login screen, or to the mining page with its url extra when a session is stored.
 * An ad load that returns no ad still routes on. Each test gets a fresh server and clean statics
 * from WithServer.
 */
package com.evrinia.gold;

import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.evrinia.gold.overseer.GoldHtmlMiningActivity;
import com.evrinia.gold.overseer.LoadActivity;
import com.evrinia.gold.overseer.MainActivity;
import com.evrinia.gold.overseer.WebLoadActivity;
import com.evrinia.gold.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends WithServer {

    /**
     * 5000 ms of looper time lets the splash delay run out; the started activity is read from the
     * application's shadow.
     */
    private Intent routeFromSplash() {
        Robolectric.buildActivity(LoadActivity.class).setup();
        TestSupport.idleFor(5000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void noSessionLeadsToLogin() {
        assertEquals(MainActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    @Test
    public void storedSessionLeadsToMiningPage() {
        // A stored session routes past login to the mining page with a url extra.
        UserUtils.saveString(UserUtils.GoldSessiopn, "session");
        Intent next = routeFromSplash();
        assertEquals(GoldHtmlMiningActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://mnt.app-host.example/index_packet.html?sys=a", next.getStringExtra("url"));
    }

    @Test
    public void splashAdLoadedWithoutAnAdStillRoutesOn() {
        // Only create() runs, so the ad loader field can be replaced before any load is requested.
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).create().get();
        // Every call on the proxy treats args[1] as the SplashAdListener and reports a loaded but
        // null ad.
        ReflectionHelpers.setField(splash, "mTTAdNative", Proxy.newProxyInstance(TTAdNative.class.getClassLoader(),
                new Class<?>[]{TTAdNative.class}, (proxy, method, args) -> {
                    ((TTAdNative.SplashAdListener) args[1]).onSplashAdLoad(null);
                    return null;
                }));
        // With no session stored, the null ad makes the screen route straight on to login.
        ReflectionHelpers.callInstanceMethod(splash, "loadSplashNew");
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webLoadRoutesAfterItsTimer() {
        WebLoadActivity splash = Robolectric.buildActivity(WebLoadActivity.class).setup().get();
        // Nothing starts at 2900 ms but something has started by 3100 ms, so the timer fires
        // between the two; the screen then finishes.
        TestSupport.idleFor(2900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TestSupport.idleFor(200);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void webLoadWithSessionLeadsToMiningPage() {
        UserUtils.saveString(UserUtils.GoldSessiopn, "session");
        Robolectric.buildActivity(WebLoadActivity.class).setup();
        TestSupport.idleFor(3000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoldHtmlMiningActivity.class.getName(), next.getComponent().getClassName());
        // Only the path of the url is checked, not the host.
        assertTrue(next.getStringExtra("url").endsWith("/index_packet.html?sys=a"));
    }
}
