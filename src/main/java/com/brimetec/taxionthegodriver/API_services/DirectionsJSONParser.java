/*
 * Converts a Directions JSON answer into drawable point lists. parse walks routes, then legs, then
 * steps, and feeds each step's encoded polyline to decodePoly. It appends the decoded points to
 * one flat list per route. decodePoly is static, so other parsers can use it on its own.
 */
package com.brimetec.taxionthegodriver.API_services;

import com.google.android.gms.vision.barcode.Barcode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a Directions response into one point list per route, made of the decoded polylines of all
 * its steps. Each point is a map with "lat" and "lng" in degrees, as text.
 */
public class DirectionsJSONParser {

    /**
     * Any route, leg or step missing "legs", "steps", "polyline" or "points" throws JSONException
     * and no partial result is returned. An empty "routes" array gives an empty list.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    for (Barcode.GeoPoint point : decodePoly(polyline)) {
                        HashMap<String, String> hm = new HashMap<>();
                        // Coordinates are stored as Double.toString text, so readers must parse
                        // them back to doubles.
                        hm.put("lat", Double.toString(point.lat));
                        hm.put("lng", Double.toString(point.lng));
                        path.add(hm);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Decodes an encoded polyline (five decimal places) into points in degrees.
     */
    public static List<Barcode.GeoPoint> decodePoly(String encoded) {
        // A string that ends in the middle of a value throws StringIndexOutOfBoundsException from
        // charAt.
        List<Barcode.GeoPoint> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        // These running totals are in units of 1e-5 degrees. Each decoded pair is a delta added to
        // the previous point.
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Subtracting 63 gives a 6-bit chunk. Its low 5 bits are data, placed 5 bits
                // higher per chunk, and bit 0x20 means another chunk follows.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit carries the sign. For example result 10 gives +5, and result 9 gives
            // ~4, which is -5.
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // Converts back to degrees, so for example a running total of 3850000 becomes 38.5.
            poly.add(new Barcode.GeoPoint(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
