package com.brimetec.taxionthegodriver;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.Main.Home;
import com.brimetec.taxionthegodriver.Main.MapsActivity;
import com.brimetec.taxionthegodriver.Main.RideRequest;
import com.brimetec.taxionthegodriver.Main.RideScreen;
import com.brimetec.taxionthegodriver.Util.Util;
import com.google.firebase.messaging.RemoteMessage;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver's day: a device that knows where it is, and the steps from Home to a ride. */
public abstract class DriverDay extends AppTest {
    protected String driver, ride;
    protected ShadowLocationManager gps;

    @Before
    public void device() {
        // Robolectric keeps the app's statics from one test to the next.
        Util.isRequestArriving = Util.gotmyenrouting = Util.enRoutingAlert = Util.ridecancelled = false;
        Util.currenttimeinms = 0;
        Util._objRideScreen = null;
        Util._objNavigation = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        moveTo(-33.8688, 151.2093);
        driver = server.seedDriver("dan@example.com", "secret12");
    }

    /** A second later the device's fix is here. */
    protected void moveTo(double lat, double lng) {
        later(1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        gps.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock run, so its timers fire. */
    protected static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static void swipeRight(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 12, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 14, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view showing the given text in the newest open dialog that has one. */
    protected static void clickDialog(String text) {
        View button = null;
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && button == null; i--) {
            button = shown.get(i).isShowing() ? find(shown.get(i).getWindow().getDecorView(), text) : null;
        }
        assertNotNull(text, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Hands the server's pushes with this action to the app's messaging service. */
    protected void push(String action) {
        for (Map<String, String> data : server.drain()) {
            if (data.get("action").equals(action)) {
                Robolectric.buildService(FirebaseMessagingService.class).create().get()
                        .onMessageReceived(new RemoteMessage(data));
            }
        }
    }

    /** Signs in and swipes to go online on Home. */
    protected MapsActivity online() {
        Home home = signIn("dan@example.com", "secret12", Home.class);
        swipeRight(home.findViewById(R.id.et_go_online));
        return next(MapsActivity.class);
    }

    /** A passenger near the driver books a ride to the airport; the map picks it up. */
    protected RideRequest offered() {
        MapsActivity map = online();
        ride = server.requestRide("Rita Rider", "0400111222", "Town Hall", -33.8731, 151.2065,
                "Sydney Airport", -33.9399, 151.1753);
        later(5);
        RideRequest request = next(RideRequest.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(map);
        return request;
    }

    /** What Android does to a screen that has finished. */
    protected static void closed(Activity screen) {
        assertTrue(screen.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The driver accepts by tapping the request's map. */
    protected RideScreen onRide() {
        Activity request = offered();
        click(request, R.id.img_map);
        RideScreen screen = next(RideScreen.class);
        closed(request);
        return screen;
    }
}
