// Stand-in for Google Maps' Polyline (com.google.android.gms.maps.model): the points of a line on the map, until it is removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final Collection<Polyline> owner;

    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        points = new ArrayList<LatLng>(options.getPoints());
        this.owner = owner;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        owner.remove(this);
    }
}
