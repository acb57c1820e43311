/*
 * Describes one step of a route: a start point, a turn instruction, a maneuver with an image id, a
 * length, a distance and the points along the step. Fields are set one at a time, and points only
 * grow through addPoints. copy makes a new Segment that shares the points list with its source.
 */
package com.brimetec.taxionthegodriver.Domain;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;
import java.util.List;

public class Segment {

    /**
     * Null until setPoint is called; startPoint returns it exactly as set.
     */
    private Barcode.GeoPoint start;
    private String instruction = "";
    private String maneuver = "";
    /**
     * Stays 0 until setManeuver_image is called; the int is stored as given, with no lookup here.
     */
    private int maneuver_image = 0;
    private int length;
    private double distance;

    private List<Barcode.GeoPoint> points = new ArrayList<Barcode.GeoPoint>();

    public void setInstruction(String _instruction) {
        instruction = _instruction;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setPoint(Barcode.GeoPoint _start) {
        start = _start;
    }

    public Barcode.GeoPoint startPoint() { return start; }

    /**
     * Appends to the existing list rather than replacing it, so two calls keep both batches in
     * order; passing a null list makes ArrayList.addAll throw NullPointerException.
     */
    public void addPoints(List<Barcode.GeoPoint> _points) {
        points.addAll(_points);
    }

    public List<Barcode.GeoPoint> getPoints() {
        return points;
    }

    public Segment copy() {
        Segment newSegment = new Segment();
        newSegment.start = this.start;
        newSegment.instruction = this.instruction;
        newSegment.length = this.length;
        newSegment.distance = this.distance;
        newSegment.maneuver = this.maneuver;
        newSegment.maneuver_image = this.maneuver_image;
        // Shares the list object, not a copy of its contents: points added to the copy through
        // addPoints also appear in the original, and the reverse.
        newSegment.points = this.points;
        return newSegment;
    }

    public void setLength(int len) { length = len; }

    public int getLength() {
        return length;
    }

    public void setDistance(double dist) {
        distance = dist;
    }

    public double getDistance() {
        return distance;
    }

    public void setManeuver(String man) { maneuver = man; }

    public String getManeuver() {
        return maneuver;
    }

    public void setManeuver_image(int manimage) { maneuver_image = manimage; }

    public int getManeuver_image() {
        return maneuver_image;
    }

}
