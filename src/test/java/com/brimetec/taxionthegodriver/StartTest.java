/*
 * Opens Splash_Activity as the launcher and checks where it sends the driver. The tests check that
 * the Application and the default crash handler are set up, and that a signed-out driver reaches
 * Login with the terms version saved. No network, or a required update to a newer version, keeps
 * the splash open with a dialog. A signed-in driver must reach Home, with terms_stat set when the
 * terms version changed, or RideScreen for an accepted ride. For a deleted account, a dismiss
 * prompt clears the session.
 */
package com.brimetec.taxionthegodriver;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brimetec.taxionthegodriver.Main.Home;
import com.brimetec.taxionthegodriver.Main.Login_Activity;
import com.brimetec.taxionthegodriver.Main.RideScreen;
import com.brimetec.taxionthegodriver.Main.Splash_Activity;
import com.brimetec.taxionthegodriver.Util.MyCrashHandler;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts as Android starts it: the Application, then the launcher screen, which routes the driver. */
public class StartTest extends AppTest {

    private Splash_Activity splash() {
        return open(Splash_Activity.class, new Intent());
    }

    private static String session(String key) {
        return SessionManager.getSession(key, RuntimeEnvironment.getApplication());
    }

    @Test
    public void signedOutDriverReachesLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TukTuk30A);
        assertTrue(TukTuk30A.getInstance() == RuntimeEnvironment.getApplication());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyCrashHandler);
        // The update flag is up but the server's version is the installed one.
        server.data.getJSONObject("app").put("driver_android_update", "1");
        splash();
        Login_Activity login = next(Login_Activity.class);
        // The terms version "1.0" comes from the server's terms data and is saved during the
        // splash.
        assertEquals("1.0", session(Util.session_VTERMS));
        assertShows("LOGIN", texts(login.getWindow().getDecorView()));
    }

    @Test
    public void offlineOrOutdatedAppStaysOnSplash() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The original network info is kept so it can be restored before the second splash.
        shadowOf(cm).setActiveNetworkInfo(null);
        splash();
        assertShows("No Internet Connection", dialogTexts());
        // Offline, no terms version is saved.
        assertEquals("", session(Util.session_VTERMS));

        shadowOf(cm).setActiveNetworkInfo(online);
        // The update flag together with version "2.2" and terms "1.1" are set for the second
        // splash.
        server.data.getJSONObject("app").put("driver_android_update", "1").put("driver_android_version", "2.2");
        server.data.getJSONObject("terms").put("version", "1.1");
        Splash_Activity outdated = splash();
        // Both conditions are checked: the terms version is saved even though the update dialog
        // then keeps the splash open.
        waitFor(() -> session(Util.session_VTERMS).equals("1.1") && dialogTexts().contains("Its time to Update"));
        assertFalse(outdated.isFinishing());
    }

    @Test
    public void signedInDriverGoesHomeToTheRideOrIsToldOfTheDeletedAccount() throws Exception {
        String id = server.seedDriver("sam@example.com", "secret12");
        signIn("sam@example.com", "secret12", Home.class);

        server.data.getJSONObject("terms").put("version", "2.0");
        splash();
        // Raising the terms version to "2.0" must reach Home as terms_stat true.
        assertTrue(next(Home.class).getIntent().getBooleanExtra("terms_stat", false));

        // Brings the driver to an accepted ride through direct posts: a status change at a Sydney
        // position, a ride request, and the acceptance of its request row.
        post("users/status_changes.json", "user_id=" + id + "&status=0&country=Australia&lat=-33.8688&log=151.2093");
        String ride = server.requestRide("Pat Rider", "0400000001", "Town Hall", -33.8731, 151.2066, "Airport", -33.9399, 151.1753);
        post("rides/update_ride_status/" + server.rows("requests", "ride_id", ride).get(0).get("id") + ".json", "status=accepted&duration=5");
        splash();
        next(RideScreen.class);
        // The splash is expected to load the ride into Util._objRide before opening RideScreen.
        assertEquals(ride, Util._objRide.getRide_id());

        server.cancelRide(ride);
        // With the ride cancelled and the driver deleted, the next splash must find the account
        // gone.
        server.deleteDriver(id);
        Splash_Activity last = splash();
        waitFor(() -> dialogTexts().contains("Your account has been deleted."));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // clickText returns whether a "Dismiss" view was found and clicked.
        assertTrue(clickText(prompt.getWindow().getDecorView(), "Dismiss"));
        assertEquals("", session(Util.session_USERID));
        assertEquals("", session(Util.session_USERDETAILS));
        assertTrue(last.isFinishing());
        assertFalse(prompt.isShowing());
    }
}
