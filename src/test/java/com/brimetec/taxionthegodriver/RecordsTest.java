/*
 * Checks the trip history list, one trip's detail with its route and the driver's rating of the
 * rider, and the weekly earnings with one day's trips. Every ride is made by drive(), which posts
 * to the fake server's ride endpoints in the order the ride screens use, from a status change
 * through accept, arrive, running and completion with one tracked point. Each test then signs in,
 * opens the screen from the drawer and compares what is shown with the server's rows. Server
 * values are edited between drive() and sign-in where a test needs set numbers, as the earnings
 * test does with fare and commission.
 */
package com.brimetec.taxionthegodriver;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.Main.Home;
import com.brimetec.taxionthegodriver.Main.TripEarningDeatiview;
import com.brimetec.taxionthegodriver.Main.TripEarnings;
import com.brimetec.taxionthegodriver.Main.TripHistory;
import com.brimetec.taxionthegodriver.Main.TripHistoryDetailview;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Trip history with its detail and rating, and the weekly earnings with a day's trips. */
public class RecordsTest extends AppTest {

    @Test
    public void tripHistoryPagesOpensARideWithItsRouteAndRatesTheRider() throws Exception {
        String driver = server.seedDriver("tom@example.com", "secret1");
        // Twelve rides in all: eleven here and `last`. The list shows at least 10 first, scrolling
        // to row 9 brings the count to 12, and scrolling to row 11 finds nothing more, which gives
        // the toast.
        for (int i = 0; i < 11; i++) {
            drive(driver, "cash");
        }
        String last = drive(driver, "cash");
        // Only the last ride is rated 3.0, so the detail opened below has a rating row for the
        // driver.
        post("ratings/add.json", "ride_id=" + last + "&driver_id=" + driver + "&rate=3.0");
        Home home = signIn("tom@example.com", "secret1", Home.class);
        drawer(home, 2);
        TripHistory history = next(TripHistory.class);
        ListView list = (ListView) history.findViewById(R.id.list_history);
        waitFor(() -> list.getCount() >= 10);
        // The newest ride, `last`, is at the top of the list.
        assertShows("Trip Id : " + last, texts(list.getChildAt(0)));
        list.setSelection(9);
        waitFor(() -> list.getCount() == 12);
        list.setSelection(11);
        waitFor(() -> "No more trips available".equals(toast()));

        // Row 0 is `last`, so the detail shows that ride's fare and its "Central Station" start.
        list.performItemClick(null, 0, 0);
        TripHistoryDetailview detail = next(TripHistoryDetailview.class);
        Map<String, String> ride = server.row("rides", last);
        assertShows("$" + ride.get("fare"), texts(detail.findViewById(R.id.txt_fare)));
        assertShows("Central Station", texts(detail.findViewById(R.id.txt_start)));
        // The map's polylines are read by reflection, and the expected route is built from the
        // server's track rows for the ride; comparing string forms matches each point as printed.
        GoogleMap map = ReflectionHelpers.getField(detail, "mMap");
        List<Polyline> lines = ReflectionHelpers.getField(map, "polylines");
        List<LatLng> logged = new ArrayList<>();
        for (Map<String, String> t : server.rows("tracks", "ride_id", last)) {
            logged.add(new LatLng(Double.parseDouble(t.get("lat")), Double.parseDouble(t.get("log"))));
        }
        assertEquals(logged.toString(), lines.get(0).getPoints().toString());

        RatingBar bar = detail.findViewById(R.id.ratingBar);
        // The bar must be editable; setting 4 sends the rating, which the server stores as "4.0"
        // on the driver's rating row.
        assertFalse(bar.isIndicator());
        bar.setRating(4);
        waitFor(() -> "Thank you for rating the passenger".equals(toast()));
        assertEquals("4.0", server.rows("ratings", "ride_id", last, "rater", "driver").get(0).get("rate"));

        // The note is sent from the dialog that opens with the screen, before the map is ready.
        Robolectric.buildActivity(TripHistoryDetailview.class).create();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.et_review)).setText("Polite");
        clickText(comment.getWindow().getDecorView(), "ADD");
        waitFor(() -> "Polite".equals(server.rows("ratings", "ride_id", last, "rater", "driver").get(0).get("review_note")));
    }

    @Test
    public void aDriverWithoutRidesIsToldThereAreNoTrips() {
        server.seedDriver("new@example.com", "secret1");
        drawer(signIn("new@example.com", "secret1", Home.class), 2);
        TripHistory history = next(TripHistory.class);
        // With no rides the screen shows its no-history view.
        waitFor(() -> history.findViewById(R.id.txt_nohistory).getVisibility() == View.VISIBLE);
    }

    @Test
    public void earningsSumTheWeekAndADayOpensItsTrips() throws Exception {
        String driver = server.seedDriver("eve@example.com", "secret1");
        String cash = drive(driver, "cash"), card = drive(driver, "card");
        Map<String, String> paid = server.row("rides", card);
        // The card ride's fare 25.75 less its commission 3.5 gives the 22.25 the test expects as
        // the driver's card share.
        paid.put("fare", "25.75");
        paid.put("commission", "3.5");
        // BigDecimal keeps the sum exact, so "$" plus it matches the displayed total; for example
        // a cash driver_earning of "10.00" gives $32.25.
        BigDecimal earned = new BigDecimal(server.row("rides", cash).get("driver_earning")).add(new BigDecimal("22.25"));
        Home home = signIn("eve@example.com", "secret1", Home.class);
        drawer(home, 3);
        TripEarnings earnings = next(TripEarnings.class);
        ListView list = (ListView) earnings.findViewById(R.id.list_earnings);
        // TripEarnings.earnings is static and holds one entry per day, so 7 entries mean the week
        // has loaded.
        waitFor(() -> TripEarnings.earnings.size() == 7);
        // The list's first child is the week summary, with the total and the card part shown
        // apart.
        assertEquals("$" + earned, ((TextView) list.getChildAt(0).findViewById(R.id.txt_amount)).getText().toString());
        assertEquals("$22.25", ((TextView) list.getChildAt(0).findViewById(R.id.card_total)).getText().toString());

        int day = 0;
        // Finds the day holding both rides; the list has no exit if no day has "2" trips.
        while (!TripEarnings.earnings.get(day).getNumoftrips().equals("2")) {
            day++;
        }
        // Day rows sit one below their index because of the summary row, hence day + 1.
        list.performItemClick(null, day + 1, 0);
        TripEarningDeatiview detail = next(TripEarningDeatiview.class);
        ListView trips = (ListView) detail.findViewById(R.id.list_detail);
        String shown = "";
        // Each row view is built straight from the adapter, so rows not laid out on screen are
        // read too.
        for (int i = 0; i < trips.getAdapter().getCount(); i++) {
            shown += texts(trips.getAdapter().getView(i, null, trips));
        }
        assertShows("Trip id : " + cash, shown);
        assertShows("Trip id : " + card, shown);
        // The 3.5 commission is shown with two decimals as $3.50.
        assertShows("CityCab Driver Fee : $3.50", shown);
        assertShows("Pay to Driver : $22.25", shown);
    }

    /** Takes one ride from request to drop through the endpoints the ride screens call; returns its id. */
    private String drive(String driver, String payment) throws Exception {
        // Reports the driver's status and a position near the pickup before the ride is requested.
        post("users/status_changes.json", "user_id=" + driver + "&status=0&lat=-33.8830&log=151.2060");
        String ride = server.requestRide("Ann Rider", "0400000001", "Central Station", -33.8832, 151.2070,
                "Sydney Airport", -33.9399, 151.1753);
        server.row("rides", ride).put("payment_method", payment);
        // The request row links to the ride; `at` carries both ids for each status change below.
        String request = server.rows("requests", "ride_id", ride).get(0).get("id"), at = "ride_id=" + ride + "&id=" + request;
        post("rides/update_ride_status/" + request + ".json", "status=accepted");
        post("rides/ride_status_changed.json", at + "&status=arrived&lat=-33.8832&log=151.2070");
        post("rides/ride_status_changed.json", at + "&status=running&lat=-33.8832&log=151.2070");
        // The tracks JSON holds one point and is URL-encoded into the form body; the route check
        // in the history test reads the track rows stored from it.
        post("rides/ride_completed.json", at + "&lat=-33.9399&log=151.1753&tracks="
                + URLEncoder.encode("[{\"latitude\":\"-33.9100\",\"longitude\":\"151.1900\"}]", "UTF-8"));
        // Fails at once if the endpoint chain did not complete the ride.
        assertEquals("completed", server.row("rides", ride).get("booking_status"));
        return ride;
    }
}
