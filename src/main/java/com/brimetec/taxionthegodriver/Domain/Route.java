/*
 * Collects a parsed route as segments and the flat point list of all of them, plus a total length
 * in metres. GoogleParser fills it step by step.
 */
package com.brimetec.taxionthegodriver.Domain;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed route: its segments in travel order, all their points, and its length in metres.
 */
public class Route {

    private final List<Segment> segments = new ArrayList<Segment>();
    private final List<Barcode.GeoPoint> points = new ArrayList<Barcode.GeoPoint>();
    private int totalDistance;

    public void addSegment(Segment segment) {
        segments.add(segment);
    }

    public List<Segment> getSegments() {
        // Returns the live list, so changes made by a caller show up in the route.
        return segments;
    }

    public void addPoints(List<Barcode.GeoPoint> _points) {
        // Points are appended in call order, so callers must add segments in travel order.
        points.addAll(_points);
    }

    public List<Barcode.GeoPoint> getPoints() {
        return points;
    }

    public void setTotalDistance(int distance) {
        // Replaces the value rather than adding to it. GoogleParser passes its running sum after
        // each leg.
        totalDistance = distance;
    }

    public int getTotalDistance() {
        return totalDistance;
    }
}
