package com.brimetec.taxionthegodriver.Domain;

import android.content.Context;

import com.brimetec.taxionthegodriver.API_services.DirectionsJSONParser;
import com.brimetec.taxionthegodriver.Util.Log;
import com.google.android.gms.vision.barcode.Barcode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the first route of a Directions response, one Segment per step. A segment's start point is
 * in degrees; its points are the step's polyline in micro-degrees (degrees x 1,000,000). Bad JSON
 * leaves the route with whatever was read before the error.
 */
public class GoogleParser implements Parser {

    // Used to look up a mipmap named after the step's maneuver, such as turn_left for "turn-left".
    public Context _context;

    @Override
    public Route parse(String response) {
        Route route = new Route();
        try {
            JSONObject jsonRoute = new JSONObject(response).getJSONArray("routes").getJSONObject(0);
            JSONArray legs = jsonRoute.getJSONArray("legs");
            int totalDistance = 0;
            for (int i = 0; i < legs.length(); i++) {
                JSONObject leg = legs.getJSONObject(i);
                totalDistance += leg.getJSONObject("distance").getInt("value");
                route.setTotalDistance(totalDistance);
                JSONArray steps = leg.getJSONArray("steps");
                for (int j = 0; j < steps.length(); j++) {
                    JSONObject step = steps.getJSONObject(j);
                    JSONObject start = step.getJSONObject("start_location");
                    Segment segment = new Segment();
                    segment.setPoint(new Barcode.GeoPoint(start.getDouble("lat"), start.getDouble("lng")));
                    segment.setLength(step.getJSONObject("distance").getInt("value"));
                    segment.setInstruction(step.optString("html_instructions", ""));
                    String maneuver = step.optString("maneuver", "");
                    segment.setManeuver(maneuver);
                    segment.setManeuver_image(maneuverImage(maneuver));
                    List<Barcode.GeoPoint> points = new ArrayList<Barcode.GeoPoint>();
                    for (Barcode.GeoPoint point : DirectionsJSONParser.decodePoly(
                            step.getJSONObject("polyline").getString("points"))) {
                        points.add(new Barcode.GeoPoint(Math.round(point.lat * 1E6), Math.round(point.lng * 1E6)));
                    }
                    segment.addPoints(points);
                    route.addPoints(points);
                    route.addSegment(segment);
                }
            }
        } catch (JSONException e) {
            Log.e("GoogleParser", "" + e);
        }
        return route;
    }

    private int maneuverImage(String maneuver) {
        if (_context == null || maneuver.length() == 0) {
            return 0;
        }
        return _context.getResources().getIdentifier(maneuver.replace('-', '_'), "mipmap", _context.getPackageName());
    }
}
