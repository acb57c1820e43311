/*
 * Drives the signed-in driver's Home screen through going online and offline, and through what
 * stops it: the terms, document status and a deactivated account. Each test edits the fake
 * server's rows, acts on the screen with swipes, dialog clicks and pushes, and then checks both
 * the visible result and the stored user row. The inherited `driver` id and `gps` location shadow
 * tie the server and the device to the same driver. Time is moved on with later() inside waitFor
 * polls, so waits that depend on elapsed time finish inside the test.
 */
package com.brimetec.taxionthegodriver;

import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brimetec.taxionthegodriver.Main.DocumentRejected;
import com.brimetec.taxionthegodriver.Main.Home;
import com.brimetec.taxionthegodriver.Main.Login_Activity;
import com.brimetec.taxionthegodriver.Main.MapsActivity;
import com.brimetec.taxionthegodriver.Main.RideRequest;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnlineTest extends DriverDay {

    @Test
    public void agreesToTheTermsAndSwipesOnline() {
        // A terms_version of "0" is what makes Home open the terms dialog after sign-in; the last
        // assertion checks that accepting replaces it.
        server.row("users", driver).put("terms_version", "0");
        Home home = signIn("dan@example.com", "secret12", Home.class);
        WebView page = null;
        // Keeps the first shown dialog that holds a webview; the ternary stops a later dialog
        // without one from overwriting the match with null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            page = page != null ? page : (WebView) dialog.findViewById(R.id.webview);
        }
        // The page-finished callback is fired by hand so the dialog behaves as it does after a
        // real load, before its buttons are clicked.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        // ACCEPT asks for a confirmation, which Yes answers; only then do the toast and the server
        // update follow.
        clickDialog("ACCEPT");
        clickDialog("Yes");
        waitFor(() -> "Thank you for accepting the terms and conditions".equals(toast()));
        assertNotEquals("0", server.row("users", driver).get("terms_version"));

        // No fix comes: the wait ends and the driver may swipe again. The car photo's load, which
        // closes the same dialog, ends first.
        ImageView car = home.findViewById(R.id.img_car);
        waitFor(() -> {
            // Each poll moves time on by 1 until the car image no longer comes from the default
            // mipmap, which means the photo load has ended.
            later(1);
            return shadowOf(car.getDrawable()).getCreatedFromResId() != R.mipmap.car_model_default;
        });
        // Clearing both the GPS and passive last known locations leaves the first swipe with no
        // position, so it opens a progress dialog instead of going online.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        gps.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null);
        swipeRight(home.findViewById(R.id.et_go_online));
        // The swipe has just opened this dialog; it is captured so the wait below can watch it
        // close.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            // Large steps of 31 move time past the dialog's wait, so it closes without a fix and
            // the driver stays on Home.
            later(31);
            return !progress.isShowing();
        });
        // With a fix at these coordinates the second swipe succeeds, opening MapsActivity and
        // storing online "true" and lat "-33.8688".
        moveTo(-33.8688, 151.2093);
        swipeRight(home.findViewById(R.id.et_go_online));
        next(MapsActivity.class);
        assertEquals("true", server.row("users", driver).get("online"));
        assertEquals("-33.8688", server.row("users", driver).get("lat"));
    }

    @Test
    public void homeChecksTermsDocumentsAndAccount() {
        server.row("users", driver).put("terms_version", "0");
        Home home = signIn("dan@example.com", "secret12", Home.class);
        // Refusing the terms finishes Home and explains why in a toast.
        clickDialog("CANCEL");
        assertTrue(home.isFinishing());
        assertEquals("You have been Disagreed our Terms and Conditions. \nPlease Agree to continue.", toast());

        // A pending first document makes the reopened Home show the verification dialog, whose
        // EXIT button finishes it.
        server.rows("docs", "user_id", driver).get(0).put("status", "pending");
        home = open(Home.class, new Intent());
        waitFor(() -> dialogTexts().contains("under verification"));
        clickDialog("EXIT");
        assertTrue(home.isFinishing());

        // Rejecting document type "2" makes Home offer UPLOAD NOW, which opens DocumentRejected.
        server.rejectDocument(driver, "2", "blurred");
        open(Home.class, new Intent());
        waitFor(() -> dialogTexts().contains("One of your document has been rejected"));
        clickDialog("UPLOAD NOW");
        next(DocumentRejected.class);

        // A deactivated account sends Home to login with the message in its intent and leaves the
        // stored user id as an empty string.
        server.deactivate(driver);
        open(Home.class, new Intent());
        Login_Activity login = next(Login_Activity.class);
        assertEquals("Your account has been deactivated. Please contact support.", login.getIntent().getStringExtra("message"));
        assertEquals("", SessionManager.getSession(Util.session_USERID, login));
    }

    @Test
    public void staysOnlineUntilTakenOffline() {
        online();
        moveTo(-33.8700, 151.2100);
        // The move to -33.8700 is reported after time moves on; the server stores it as "-33.87",
        // which is the form the wait compares.
        later(5);
        waitFor(() -> server.row("users", driver).get("lat").equals("-33.87"));

        server.requestRide("Rita Rider", "0400111222", "Town Hall", -33.8731, 151.2065,
                "Sydney Airport", -33.9399, 151.1753);
        // The push for the requested ride first brings up MapsActivity and then RideRequest, which
        // shows the rider's name.
        push("ride_request");
        next(MapsActivity.class);
        RideRequest request = next(RideRequest.class);
        assertShows("Rita Rider", texts(request.getWindow().getDecorView()));

        server.forceOffline(driver);
        // A forced offline on the server plus its push returns to Home with the stored driver
        // status "0".
        push("forceful_offline");
        Home home = next(Home.class);
        assertEquals("0", SessionManager.getSession(Util.session_DRIVERSTAT, home));
        // Home comes back with CLEAR_TOP, which closes the screens above it.
        request.finish();
        // Asserts the request screen is gone before Home is used again.
        closed(request);

        // The location set by moveTo is still there, so this swipe goes straight to MapsActivity;
        // its go-offline control turns the server's online flag back to "false".
        swipeRight(home.findViewById(R.id.et_go_online));
        MapsActivity map = next(MapsActivity.class);
        assertEquals("true", server.row("users", driver).get("online"));
        click(map, R.id.txt_gooffline_);
        next(Home.class);
        assertEquals("false", server.row("users", driver).get("online"));
    }
}
