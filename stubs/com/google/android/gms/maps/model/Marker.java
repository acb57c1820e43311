// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): a marker on the map; changes redraw the map. Dragging is not supported.
package com.google.android.gms.maps.model;

public final class Marker {

    private final Runnable onChange;
    private LatLng position;
    private boolean visible = true;

    public Marker(LatLng position, Runnable onChange) {
        this.position = position;
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChange.run();
    }

    public void setDraggable(boolean draggable) {
    }
}
