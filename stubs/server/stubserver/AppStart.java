/*
 * Start of the app here, where no device runs it: starts the stand-in server (StubServer), points the
 * JVM's proxy setting at it so the app's fixed host names reach it, launches LoadActivity (the
 * manifest's launcher) under Robolectric, follows each screen it starts for a while, and prints the
 * screen it reaches: the activity and its visible text.
 * Usage: mvn -q test-compile exec:exec@start [-Dstart.session=TOKEN]  (a stored session opens the mining page)
 */
package stubserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinia.gold.overseer.LoadActivity;
import com.evrinia.gold.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class AppStart {

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        org.junit.runner.Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            String session = System.getProperty("start.session", "");
            if (!session.isEmpty()) {
                UserUtils.saveString(UserUtils.GoldSessiopn, session);
            }
            Activity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
            for (int step = 0; step < 5; step++) {
                settle();
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            }
            settle();
            System.out.println("Screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
        }

        /** Runs the main looper for a while in real time, so that answers from the server arrive. */
        private static void settle() throws InterruptedException {
            for (int i = 0; i < 25; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(40);
            }
        }

        private static void print(View view) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
                if (shown != null && shown.length() > 0) {
                    System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }
    }
}
