/*
 * Checks the ride log tables through several Queries objects on one database. Three tracks are
 * inserted, one of them at 0,0, and the test checks what the track and ride log reads return. It
 * then checks that deleting the tracks leaves the ride log intact and that tracking resumes
 * afterwards.
 */
package com.brimetec.taxionthegodriver.Database;

import android.app.Activity;

import com.brimetec.taxionthegodriver.Domain.Ride;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RideLogTest {

    private static Ride ride(String lat, String lon) {
        Ride ride = new Ride();
        ride.setRide_id("7");
        ride.setDestination_location_latitude(lat);
        ride.setDestination_location_longitude(lon);
        ride.setEstimatedtime("2026-12-17 10:00:00");
        ride.setStatus("Started");
        return ride;
    }

    /**
     * Each call makes a new Queries on the same helper, so the rows must persist across instances.
     */
    private static Queries queries(DbHelper helper) {
        return new Queries(helper.getWritableDatabase(), helper);
    }

    @Test
    public void rideLogKeepsTracksAndSkipsZeroRows() throws Exception {
        DbHelper helper = new DbHelper(Robolectric.buildActivity(Activity.class).get());
        queries(helper).insertRidelog(ride("-33.86", "151.20"));
        queries(helper).insertRidelog(ride("-33.87", "151.21"));
        queries(helper).insertRidelog(ride("0", "0"));

        JSONArray tracks = queries(helper).getAlltracks();
        // Three inserts give two tracks, since the 0,0 row is not kept.
        assertEquals(2, tracks.length());
        assertEquals("-33.87", tracks.getJSONObject(1).getString("latitude"));
        assertEquals("Completed", tracks.getJSONObject(1).getString("tracked_on"));
        assertEquals(0, queries(helper).getLasttracks().length());
        assertEquals(151.20, queries(helper).getAllpointtracks().get(0).longitude, 1e-9);
        assertEquals("Started", queries(helper).getRideLog().getJSONObject(0).getString("tracked_on"));

        queries(helper).deleteAllTracks("ride_tracks");
        assertEquals(0, queries(helper).getAlltracks().length());
        // The ride log survives the track delete and also holds two rows, so it skips the 0,0 ride
        // as well.
        assertEquals(2, queries(helper).getRideLog().length());

        Queries one = queries(helper);
        one.insertRidelog(ride("-33.88", "151.22"));
        assertEquals(1, one.getAlltracks().length());
    }
}
