/*
 * Drives an accepted ride through the driver app against the server. The tests cover navigation,
 * the status button from arrived to running to completed, location tracks and the rider rating.
 * They also cover cancelling with a listed or a typed reason, changing the drop-off, and taking a
 * second request during a trip. A last test runs both place search pickers with localization on.
 * step() ties each tap to two checks at once: the ride's booking_status on the server and the
 * label the button moves to. Screens opened for a result are built by the test itself and given
 * their result back by hand.
 */
package com.brimetec.taxionthegodriver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brimetec.taxionthegodriver.Database.DbHelper;
import com.brimetec.taxionthegodriver.Database.Queries;
import com.brimetec.taxionthegodriver.Main.CancelRide;
import com.brimetec.taxionthegodriver.Main.CancelRidewithreason;
import com.brimetec.taxionthegodriver.Main.Change_Droplocation;
import com.brimetec.taxionthegodriver.Main.Contact;
import com.brimetec.taxionthegodriver.Main.Dropdown_countrylist;
import com.brimetec.taxionthegodriver.Main.CurrentTrip;
import com.brimetec.taxionthegodriver.Main.MapsActivity;
import com.brimetec.taxionthegodriver.Main.Navigation;
import com.brimetec.taxionthegodriver.Main.RideRequest;
import com.brimetec.taxionthegodriver.Main.RideScreen;
import com.brimetec.taxionthegodriver.Main.TripHistoryDetailview;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RideTest extends DriverDay {

    /** Presses the ride's one button; the server holds the new status and the button its next step. */
    private void step(RideScreen screen, String status, String then) {
        click(screen, R.id.btn_status);
        // Both conditions are checked in the same poll. The last call passes "End Trip" as then,
        // so completing is expected to leave the label as it was.
        waitFor(() -> server.row("rides", ride).get("booking_status").equals(status)
                && ((Button) screen.findViewById(R.id.btn_status)).getText().toString().equals(then));
    }

    /**
     * Calls onResume directly on a screen that was covered by another activity. The following
     * waitFor is given a condition that is already true.
     */
    private static void resume(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        waitFor(() -> true);
    }

    @Test
    public void drivesTheRideToTheRating() throws Exception {
        RideScreen screen = onRide();
        assertShows("Rita Rider", texts(screen.getWindow().getDecorView()));
        click(screen, R.id.txt_navigate);
        Navigation nav = next(Navigation.class);
        View banner = nav.findViewById(R.id.root_navheader);
        // moveTo sits inside the condition, so the same fix is sent again on each poll until the
        // turn banner shows.
        waitFor(() -> {
            moveTo(-33.8690, 151.2092);
            return banner.getVisibility() == View.VISIBLE;
        });
        assertEquals("Head south", ((TextView) nav.findViewById(R.id.txt_currentplace)).getText().toString());
        // The icon is identified by the resource it was created from, through the Robolectric
        // shadow, not by comparing bitmaps.
        assertEquals(R.mipmap.turn_right, shadowOf(((ImageView) nav.findViewById(R.id.img_mnuer)).getDrawable()).getCreatedFromResId());
        // This control is expected to close Navigation and leave the ride screen under it showing
        // "Arrived".
        click(nav, R.id.txt_gooffline_);
        closed(nav);

        assertEquals("Arrived", ((Button) screen.findViewById(R.id.btn_status)).getText().toString());
        step(screen, "arrived", "Start Trip");
        step(screen, "running", "End Trip");
        // Three fixes during the running phase, moving south along longitude 151.1753. Each one is
        // expected to become one local track and one server track.
        double[] lats = {-33.8800, -33.9000, -33.9399};
        for (double lat : lats) {
            later(5);
            moveTo(lat, 151.1753);
        }
        DbHelper db = new DbHelper(screen);
        // Three entries are checked before completing, one per fix.
        assertEquals(3, new Queries(db.getReadableDatabase(), db).getAlltracks().length());
        step(screen, "completed", "End Trip");

        List<String> sent = new ArrayList<>();
        // Only server tracks tagged with phase "running" are collected.
        for (Map<String, String> track : server.rows("tracks", "ride_id", ride, "phase", "running")) {
            sent.add(track.get("lat"));
        }
        // containsAll allows extra rows. The expected strings have no trailing zeros: -33.8800 is
        // matched as "-33.88" and -33.9000 as "-33.9".
        assertTrue(sent.containsAll(Arrays.asList("-33.88", "-33.9", "-33.9399")));
        // Robolectric records startActivities' screens top first.
        TripHistoryDetailview detail = next(TripHistoryDetailview.class);
        next(MapsActivity.class);
        // The fare is expected to be the server's value with a "$" prefix and no reformatting.
        assertEquals("$" + server.row("rides", ride).get("fare"), ((TextView) detail.findViewById(R.id.txt_fare)).getText().toString());
        // The image path held in Util._objHistory is appended to COMMON_URL. getResponseCode sends
        // the request, and the server is expected to answer 200.
        HttpURLConnection photo = (HttpURLConnection) new URL(Urlutil.COMMON_URL + Util._objHistory.getuserimage()).openConnection();
        assertEquals(200, photo.getResponseCode());
        ((RatingBar) detail.findViewById(R.id.ratingBar)).setRating(4);
        // The rating bar's 4 is expected to arrive as the text "4.0", in exactly one driver rating
        // row.
        waitFor(() -> server.rows("ratings", "ride_id", ride, "rater", "driver", "rate", "4.0").size() == 1);
    }

    @Test
    public void cancelsFromTheTripDetails() throws Exception {
        RideScreen screen = onRide();
        click(screen, R.id.txt_tripdetails);
        CurrentTrip trip = next(CurrentTrip.class);
        assertShows("Rita Rider", texts(trip.getWindow().getDecorView()));
        click(trip, R.id.txt_contact);
        click(next(Contact.class), R.id.txt_contact);
        // The dial intent is read from the application's record of started activities.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0400111222", dial.getDataString());

        click(trip, R.id.txt_cancelride);
        CancelRide cancel = next(CancelRide.class);
        ListView reasons = cancel.findViewById(R.id.list_view);
        // The reason list fills after the screen opens, so the test waits until it holds all four
        // reasons.
        waitFor(() -> reasons.getAdapter().getCount() == 4);
        shadowOf(reasons).clickFirstItemContainingText("Vehicle problem");
        clickDialog("Yes");
        waitFor(cancel::isFinishing);
        closed(cancel);
        // CancelRide has closed, so the ride screen is resumed by hand. That screen is then
        // expected to open MapsActivity.
        resume(screen);
        next(MapsActivity.class);
        // The server records who cancelled and the chosen reason.
        assertEquals("driver", server.row("rides", ride).get("cancelled_by"));
        assertEquals("Vehicle problem", server.row("rides", ride).get("reason"));

        // A rider rated 4.5 before, on a device that writes decimals with a comma.
        post("ratings/add.json", "ride_id=" + ride + "&driver_id=" + driver + "&rate=4.5");
        // Under Locale.GERMANY, String.format("%.1f", 4.5) gives "4,5", yet both screens below
        // must show "4.5".
        Locale.setDefault(Locale.GERMANY);
        ride = server.requestRide("Rita Rider", "0400111222", "Town Hall", -33.8731, 151.2065,
                "Sydney Airport", -33.9399, 151.1753);
        later(5);
        RideRequest request = next(RideRequest.class);
        assertEquals("4.5", ((TextView) request.findViewById(R.id.txt_userrating)).getText().toString());
        click(request, R.id.img_map);
        click(next(RideScreen.class), R.id.txt_tripdetails);
        // Accepting the offer must have closed the request screen by now.
        closed(request);
        trip = next(CurrentTrip.class);
        assertEquals("4.5", ((TextView) trip.findViewById(R.id.txt_rating)).getText().toString());
        click(trip, R.id.txt_cancelride);
        cancel = next(CancelRide.class);
        ListView others = cancel.findViewById(R.id.list_view);
        waitFor(() -> others.getAdapter().getCount() == 4);
        // "Other" leads to a free-text reason screen instead of the Yes dialog.
        shadowOf(others).clickFirstItemContainingText("Other");
        CancelRidewithreason why = next(CancelRidewithreason.class);
        click(why, R.id.btn_submit);
        // An empty note is refused with a toast, and the screen stays open for typing.
        assertEquals("Please enter your reason.", toast());
        type(why, R.id.txt_note, "Flat tyre");
        click(why, R.id.btn_submit);
        next(MapsActivity.class);
        assertEquals("Flat tyre", server.row("rides", ride).get("reason"));
    }

    @Test
    public void followsChangesDuringTheTrip() {
        RideScreen screen = onRide();
        step(screen, "arrived", "Start Trip");
        step(screen, "running", "End Trip");
        click(screen, R.id.txt_navigate);
        next(Navigation.class);

        click(screen, R.id.txt_changedrop);
        // Robolectric only records activities started for a result. The test builds the picker
        // from the recorded intent and later passes its result back with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        Change_Droplocation places = open(Change_Droplocation.class, pick.intent);
        AutoCompleteTextView search = places.findViewById(R.id.down_EdtTxt);
        search.setText("Bondi");
        waitFor(() -> search.getAdapter().getCount() == 1);
        // onItemClick needs an AdapterView, so the dropdown's adapter is placed in a new ListView.
        // Position 0 is the single "Bondi" suggestion.
        ListView list = new ListView(places);
        list.setAdapter(search.getAdapter());
        places.onItemClick(list, null, 0, 0);
        waitFor(places::isFinishing);
        shadowOf(screen).receiveResult(pick.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        // startsWith because the stored address goes on after "Bondi Beach".
        waitFor(() -> server.row("rides", ride).get("destination_location").startsWith("Bondi Beach"));
        assertShows("Bondi Beach", dialogTexts());

        // A second request arrives while the first ride is running, and the offer is expected to
        // appear after the next fix.
        String next = server.requestRide("Paul Passenger", "0400333444", "Hyde Park", -33.8731, 151.2111,
                "Central Station", -33.8832, 151.2070);
        later(5);
        moveTo(-33.8700, 151.2100);
        RideRequest enRoute = next(RideRequest.class);
        assertShows("Paul Passenger", texts(enRoute.getWindow().getDecorView()));
        click(enRoute, R.id.img_map);
        waitFor(enRoute::isFinishing);
        closed(enRoute);
        assertEquals(driver, server.row("rides", next).get("driver_id"));
        resume(screen);
        // The toast is checked only after the ride screen is resumed.
        assertEquals("Your next ride is accepted", toast());

        server.cancelRide(ride);
        later(5);
        // Cancelling the current ride is expected to open RideScreen for the accepted next ride,
        // Paul Passenger's.
        RideScreen following = next(RideScreen.class);
        assertEquals("Ride cancelled by passenger", toast());
        assertShows("Paul Passenger", texts(following.getWindow().getDecorView()));
    }

    @Test
    public void placePickersAnswerWithCountryOn() {
        // The flag is static. It is turned on for both pickers and set back after the loop.
        Util.ENABLE_LOCALIZATION = true;
        for (Class<? extends Activity> picker : Arrays.asList(Change_Droplocation.class, Dropdown_countrylist.class)) {
            // Both pickers use the same search field id, down_EdtTxt, so one loop body serves
            // both.
            AutoCompleteTextView search = open(picker, new Intent()).findViewById(R.id.down_EdtTxt);
            search.setText("Bondi");
            waitFor(() -> search.getAdapter().getCount() == 1);
        }
        Util.ENABLE_LOCALIZATION = false;
    }
}
