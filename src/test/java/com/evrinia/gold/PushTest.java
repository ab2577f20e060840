/*
 * Sends broadcasts to the manifest-declared MessageReceiver and watches what it does. A push
 * message whose JSON content has a usn is rebroadcast with that usn as an int. Messages without a
 * usn, with content that is not JSON, or with no content are dropped. A feedback click is counted
 * in the log, and a feedback with actionType 2 is not. The push token is also stored when the app
 * starts.
 */
package com.evrinia.gold;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.evrinia.gold.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push receiver (MessageReceiver, declared in the manifest) and the push token kept at start. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The two actions the receiver answers: a push message and notification feedback.
     */
    private static final String PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    private static final String FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";
    /**
     * Log message written under the MobclickAgent tag when a notification click is counted.
     */
    private static final String CLICK_EVENT = "onEvent e_push_notification_click";

    private Application app;
    /**
     * Collects every intent the receiver rebroadcasts under the action registered in setUp.
     */
    private final List<Intent> rebroadcasts = new ArrayList<>();

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered on the application, so it hears the receiver's rebroadcast in the same
        // process.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                rebroadcasts.add(intent);
            }
        }, new IntentFilter("com.bluehalos.xgpush"));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Delivery happens on the main looper, so idling it runs the receiver and any rebroadcast
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageWithUsnIsRebroadcast() {
        send(new Intent(PUSH_MESSAGE).putExtra("content", "{\"usn\":\"123\"}"));
        assertEquals(1, rebroadcasts.size());
        // The usn arrives as the string "123" inside the JSON and is rebroadcast as the int extra
        // USN, 123; the default -1 would show it was missing.
        assertEquals(123, rebroadcasts.get(0).getIntExtra("USN", -1));
    }

    @Test
    public void messageWithoutUsnOrJsonIsDropped() {
        send(new Intent(PUSH_MESSAGE).putExtra("content", "{\"title\":\"x\"}"));
        send(new Intent(PUSH_MESSAGE).putExtra("content", "not json"));
        // These three cover a JSON object without usn, content that is not JSON, and no content
        // extra at all.
        send(new Intent(PUSH_MESSAGE));
        assertTrue(rebroadcasts.isEmpty());
    }

    @Test
    public void clickIsCountedDeleteIsNot() {
        send(new Intent(FEEDBACK).putExtra("TYPE", 6).putExtra("actionType", 2));
        // With actionType 2 no click event is logged; the same feedback without actionType logs
        // one.
        assertFalse(clickCounted());
        send(new Intent(FEEDBACK).putExtra("TYPE", 6));
        assertTrue(clickCounted());
    }

    private static boolean clickCounted() {
        // Scans only the log items under the MobclickAgent tag for the exact event message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (CLICK_EVENT.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushTokenIsStoredAtStart() {
        String token = UserUtils.getString(UserUtils.GoldToken, "");
        // Set during application start, before this test's body runs.
        assertFalse(token.isEmpty());
        assertEquals(token, UserUtils.getToken());
    }
}
