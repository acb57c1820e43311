// Stand-in for Play services vision's Barcode (com.google.android.gms.vision.barcode): only its GeoPoint value class, used for route points.
package com.google.android.gms.vision.barcode;

public class Barcode {

    public static class GeoPoint {

        public double lat;
        public double lng;

        public GeoPoint(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }
}
