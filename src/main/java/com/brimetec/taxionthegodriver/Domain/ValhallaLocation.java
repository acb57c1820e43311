/*
 * Stores a position in degrees and measures distance and bearing to another position through
 * Location.distanceBetween. Both fields default to 0.0 until set.
 */
package com.brimetec.taxionthegodriver.Domain;

import android.location.Location;

/**
 * A latitude and longitude in degrees, with the distance (metres) and initial bearing (degrees) to
 * another one.
 */
public class ValhallaLocation {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float distanceTo(ValhallaLocation dest) {
        // A length of 2 makes distanceBetween also fill results[1] with the initial bearing. Index
        // 0 holds the distance in metres.
        float[] results = new float[2];
        Location.distanceBetween(latitude, longitude, dest.latitude, dest.longitude, results);
        return results[0];
    }

    public float bearingTo(ValhallaLocation dest) {
        float[] results = new float[2];
        // Repeats the whole computation from distanceTo, so asking for both distance and bearing
        // runs it twice.
        Location.distanceBetween(latitude, longitude, dest.latitude, dest.longitude, results);
        return results[1];
    }
}
