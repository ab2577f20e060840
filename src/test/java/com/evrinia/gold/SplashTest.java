package com.evrinia.gold;

import android.content.Intent;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends WithServer {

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
        UserUtils.saveString(UserUtils.GoldSessiopn, "session");
        Intent next = routeFromSplash();
        assertEquals(GoldHtmlMiningActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://mnt.app-host.example/index_packet.html?sys=a", next.getStringExtra("url"));
    }

    @Test
    public void webLoadRoutesAfterItsTimer() {
        Robolectric.buildActivity(WebLoadActivity.class).setup();
        TestSupport.idleFor(2900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TestSupport.idleFor(200);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void webLoadWithSessionLeadsToMiningPage() {
        UserUtils.saveString(UserUtils.GoldSessiopn, "session");
        Robolectric.buildActivity(WebLoadActivity.class).setup();
        TestSupport.idleFor(3000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoldHtmlMiningActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith("/index_packet.html?sys=a"));
    }
}
