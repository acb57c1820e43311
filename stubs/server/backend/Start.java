/*
 * Runs the launch test through JUnit and exits with 0 only if it passes. It follows at most five
 * screens. For each one it waits up to five seconds for the next screen to start, and it skips any
 * started activity whose class name doesn't begin with com.brimetec.
 */
package backend;

// The host's part of starting the app here: starts the backend stand-in, points the app at it,
// launches the launcher screen under Robolectric and follows the screens it opens, printing each
// screen and the texts it shows. Every screen, layout and class shown is the app's own.

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.Main.Splash_Activity;
import com.brimetec.taxionthegodriver.Util.Urlutil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class Start {

    public static void main(String[] args) {
        boolean ok = new JUnitCore().run(Request.method(Run.class, "launch")).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void launch() throws Exception {
            Backend server = new Backend(0).start();
            Urlutil.COMMON_URL = server.getUrl();
            Urlutil.GOOGLE_URL = server.getGoogleUrl();
            Activity screen = Robolectric.buildActivity(Splash_Activity.class).setup().get();
            for (int hop = 0; screen != null && hop < 5; hop++) {
                Intent next = null;
                for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    if (next != null && !next.getComponent().getClassName().startsWith("com.brimetec")) {
                        next = null;
                    }
                    Thread.sleep(20);
                }
                print(screen);
                screen = next == null || next.getComponent() == null ? null : Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            server.stop();
        }

        private static void print(Activity screen) {
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        }

        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("   " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
