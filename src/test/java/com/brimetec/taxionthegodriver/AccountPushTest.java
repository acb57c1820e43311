/*
 * Checks what the app does with pushes the server raises about the driver's account. Each test
 * signs a driver in, drains the pushes that sign-in caused, makes one server-side change and hands
 * the resulting push to the messaging service through deliver. Sign-in elsewhere, deactivation and
 * deletion must sign the driver out to Login with a dialog and post no notification. Document
 * approval and activation must instead post a notification whose tap opens the next screen.
 */
package com.brimetec.taxionthegodriver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.brimetec.taxionthegodriver.Main.Home;
import com.brimetec.taxionthegodriver.Main.Login_Activity;
import com.brimetec.taxionthegodriver.Main.Register_Bankaccount;
import com.brimetec.taxionthegodriver.Main.Splash_Activity;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pushes the server sends about the driver's account, handed to the app's messaging service. */
public class AccountPushTest extends AppTest {

    /** The one push the server sent since the last look, delivered to this device. */
    private Map<String, String> deliver() {
        // Exactly one push must be pending, so any extra push an event raises fails the test here.
        List<Map<String, String>> pushes = server.drain();
        assertEquals(1, pushes.size());
        // The push must be addressed to the token Firebase reports for this device.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), pushes.get(0).get("token"));
        Robolectric.buildService(FirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(pushes.get(0)));
        return pushes.get(0);
    }

    private static String session(String key) {
        return SessionManager.getSession(key, RuntimeEnvironment.getApplication());
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void accountPushesSignTheDriverOut() throws Exception {
        String[] ids = {server.seedDriver("ann@example.com", "secret12"), server.seedDriver("ben@example.com", "secret12"),
                server.seedDriver("cat@example.com", "secret12")};
        for (int i = 0; i < ids.length; i++) {
            String email = server.row("users", ids[i]).get("email");
            signIn(email, "secret12", Home.class);
            // Discards the pushes that sign-in raised, so deliver sees only the one from the
            // change below.
            server.drain();
            // Index 0 signs in again from another device with logout_other_device=true, 1
            // deactivates and 2 deletes the driver; device_data is URL-encoded JSON.
            if (i == 0) {
                post("users/driver_login.json", "email=" + email + "&password=secret12&android_device_id=other-token"
                        + "&device_data=%7B%22deviceid%22%3A%22other-phone%22%7D&logout_other_device=true");
            } else if (i == 1) {
                server.deactivate(ids[i]);
            } else {
                server.deleteDriver(ids[i]);
            }
            Map<String, String> push = deliver();
            Login_Activity login = next(Login_Activity.class);
            assertShows(push.get("message"), dialogTexts());
            assertShows("Deactivated", dialogTexts());
            // Signing out empties the stored user id and details.
            assertEquals("", session(Util.session_USERID));
            assertEquals("", session(Util.session_USERDETAILS));
            // Account pushes act inside the app alone and post no notification.
            assertTrue(notifications().isEmpty());
        }
    }

    @Test
    public void otherPushesPostANotificationThatOpensItsTarget() throws Exception {
        String id = server.seedDriver("ann@example.com", "secret12");
        signIn("ann@example.com", "secret12", Home.class);
        server.drain();

        server.approveDocuments(id);
        String message = deliver().get("message");
        Notification shown = notifications().get(0);
        assertEquals(message, shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification about approved documents starts the bank account screen.
        shown.contentIntent.send();
        next(Register_Bankaccount.class);

        server.activate(id);
        deliver();
        // Only one notification may be present after the second push.
        assertEquals(1, notifications().size());
        notifications().get(0).contentIntent.send();
        next(Splash_Activity.class);
        // The tap leads to the splash screen with the driver still signed in.
        assertEquals(id, session(Util.session_USERID));
    }
}
