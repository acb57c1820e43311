// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model): the image of a marker, which is not drawn here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
