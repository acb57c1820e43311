/*
 * Checks the incoming ride offer screen, RideRequest. One test checks that it shows the rider, the
 * pickup and the estimates, and that tapping the map accepts the offer, opens RideScreen and
 * assigns the driver on the server. The other tests expect it to close when the offer runs out of
 * time, when the accept call cannot connect, or when the passenger cancels. Each test reads the
 * offer's state from the server's "requests" row through offer().
 */
package com.brimetec.taxionthegodriver;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.Main.RideRequest;
import com.brimetec.taxionthegodriver.Main.RideScreen;
import com.brimetec.taxionthegodriver.Util.Urlutil;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RideRequestTest extends DriverDay {

    /**
     * Takes the first "requests" row for the current ride; with no row, get(0) throws
     * IndexOutOfBoundsException.
     */
    private Map<String, String> offer() {
        return server.rows("requests", "ride_id", ride).get(0);
    }

    @Test
    public void showsTheRequestAndAcceptsIt() {
        RideRequest request = offered();
        String shown = texts(request.getWindow().getDecorView());
        assertShows("Rita Rider", shown);
        assertShows("Town Hall", shown);
        // Only the shape is fixed: a 5 followed by two digits and " m", so "537 m" passes and "1.2
        // km" fails.
        assertTrue(((TextView) request.findViewById(R.id.txt_estimateddistance)).getText().toString().matches("5\\d\\d m"));
        assertEquals("1 min", ((TextView) request.findViewById(R.id.txt_estimatedtime)).getText().toString());
        ImageView map = request.findViewById(R.id.img_map);
        // The map counts as loaded only once a bitmap exactly 1000 px wide is drawn.
        waitFor(() -> map.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) map.getDrawable()).getBitmap().getWidth() == 1000);

        // On this screen, tapping the map is the accept action, as the next asserts show.
        click(request, R.id.img_map);
        next(RideScreen.class);
        assertEquals("accepted", offer().get("status"));
        assertEquals(driver, server.row("rides", ride).get("driver_id"));
    }

    @Test
    public void rejectsWhenTheTimeRunsOut() {
        online();
        ride = server.requestRide("Rita Rider", "0400111222", "Town Hall", -33.8731, 151.2065,
                "Sydney Airport", -33.9399, 151.1753);
        // The offer was made 27 s before the map asks for it.
        server.advance(27000);
        later(5);
        RideRequest request = next(RideRequest.class);
        // No tap is made, so the only way to "rejected" is the expiry.
        waitFor(() -> offer().get("status").equals("rejected"));
        closed(request);
    }

    @Test
    public void closesWhenTheAcceptFails() {
        RideRequest request = offered();
        // Nothing listens on port 1, so the accept request cannot connect, and the screen is still
        // expected to finish.
        Urlutil.COMMON_URL = "http://localhost:1/";
        click(request, R.id.img_map);
        waitFor(request::isFinishing);
    }

    @Test
    public void closesWhenThePassengerCancels() {
        RideRequest request = offered();
        server.cancelRide(ride);
        waitFor(request::isFinishing);
        // The cancel comes from the server side while the offer is open.
        assertEquals("Ride cancelled by passenger", toast());
    }
}
