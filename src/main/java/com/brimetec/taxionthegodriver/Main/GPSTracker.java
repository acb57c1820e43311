package com.brimetec.taxionthegodriver.Main;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.brimetec.taxionthegodriver.Util.Log;

/**
 * The device's last known position, taken from the GPS provider or else the network provider when
 * it is built. Without a fix or without location permission the latitude stays 0.
 */
public class GPSTracker {

    private double latitude = 0.0;

    public GPSTracker(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
            }
        } catch (Exception e) {
            Log.e("GPSTracker", "" + e);
        }
    }

    public double getLatitude() {
        return latitude;
    }
}
