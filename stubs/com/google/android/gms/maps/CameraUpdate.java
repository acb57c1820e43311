// Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps): a camera move, to a position or to fit bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * This stub computes the new camera position itself, where Google Maps keeps CameraUpdate opaque.
 * A bounds fit clamps zoom to 2 through 21 and sets bearing 0.
 */
public final class CameraUpdate {

    private static final double MIN_ZOOM = 2;
    private static final double MAX_ZOOM = 21;

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    CameraUpdate(CameraPosition position) {
        this(position, null, 0, 0, 0);
    }

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this(null, bounds, width, height, padding);
    }

    private CameraUpdate(CameraPosition position, LatLngBounds bounds, int width, int height, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current) {
        if (position != null) {
            // A position without a target keeps the current target in this stub, whereas Google
            // Maps does not accept a CameraPosition without one.
            return position.target == null
                    ? new CameraPosition(current.target, position.zoom, position.bearing) : position;
        }
        double west = Projection.worldX(bounds.southwest.longitude);
        double east = Projection.worldX(bounds.northeast.longitude);
        double north = Projection.worldY(bounds.northeast.latitude);
        double south = Projection.worldY(bounds.southwest.latitude);
        double zoomX = Math.log(Math.max(1, width - 2 * padding) / (east - west)) / Math.log(2);
        double zoomY = Math.log(Math.max(1, height - 2 * padding) / (south - north)) / Math.log(2);
        double zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        LatLng center = new LatLng(Projection.latitudeOf((north + south) / 2),
                Projection.longitudeOf((west + east) / 2));
        return new CameraPosition(center, (float) zoom, 0);
    }
}
