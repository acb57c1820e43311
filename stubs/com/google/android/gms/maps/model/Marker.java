// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): a marker on the map and its position. Nothing is drawn, so visibility and dragging change nothing.
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setVisible(boolean visible) {
    }

    public void setDraggable(boolean draggable) {
    }
}
