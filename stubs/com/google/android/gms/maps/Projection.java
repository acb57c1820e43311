// Stand-in for Google Maps' Projection (com.google.android.gms.maps): Web Mercator between points and screen pixels for the current camera.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {

    static final double WORLD_SIZE = 256;

    private final LatLng target;
    private final double scale;
    private final int width;
    private final int height;

    /**
     * Only target and zoom are used and bearing is ignored, whereas Google Maps rotates the
     * projection with the camera's bearing and tilt.
     */
    Projection(CameraPosition camera, int width, int height) {
        target = camera.target;
        scale = Math.pow(2, camera.zoom);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        double x = (worldX(point.longitude) - worldX(target.longitude)) * scale + width / 2.0;
        double y = (worldY(point.latitude) - worldY(target.latitude)) * scale + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (point.x - width / 2.0) / scale + worldX(target.longitude);
        double y = (point.y - height / 2.0) / scale + worldY(target.latitude);
        return new LatLng(latitudeOf(y), longitudeOf(x));
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360 * WORLD_SIZE;
    }

    static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD_SIZE;
    }

    static double longitudeOf(double worldX) {
        return worldX / WORLD_SIZE * 360 - 180;
    }

    static double latitudeOf(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * worldY / WORLD_SIZE)));
    }
}
