// Stand-in for Google Maps' Polyline (com.google.android.gms.maps.model): a line on the map, until it is removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final Collection<Polyline> owner;
    private final Runnable onChange;

    public Polyline(PolylineOptions options, Collection<Polyline> owner, Runnable onChange) {
        points = new ArrayList<LatLng>(options.getPoints());
        width = options.getWidth();
        color = options.getColor();
        this.owner = owner;
        this.onChange = onChange;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        owner.remove(this);
        onChange.run();
    }
}
