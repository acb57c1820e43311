package com.brimetec.taxionthegodriver.Domain;

import java.util.Locale;

/**
 * Formats a distance in metres as "350 m", or as "1.2 km" from 1000 m on.
 */
public class DistanceFormatter {

    public static String format(int distanceInMeters) {
        if (distanceInMeters < 1000) {
            return distanceInMeters + " m";
        }
        return String.format(Locale.US, "%.1f km", distanceInMeters / 1000d);
    }
}
