// Stand-in for StaticMap (com.mypopsy.maps): builds a static-map image URL on the Google web-service root set in Urlutil.
package com.mypopsy.maps;

import com.brimetec.taxionthegodriver.Util.Urlutil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StaticMap {

    private int width;
    private int height;
    private Integer zoom;
    private int scale = 1;
    private String key;
    private final List<Marker> markers = new ArrayList<Marker>();

    public StaticMap size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public StaticMap marker(Marker.Style style, GeoPoint... points) {
        markers.add(new Marker(style, points));
        return this;
    }

    public StaticMap zoom(int zoom) {
        this.zoom = zoom;
        return this;
    }

    public StaticMap key(String key) {
        this.key = key;
        return this;
    }

    public StaticMap scale(int scale) {
        this.scale = scale;
        return this;
    }

    public URL toURL() throws MalformedURLException {
        List<String> params = new ArrayList<String>();
        if (width > 0 && height > 0) {
            params.add("size=" + encode(width + "x" + height));
        }
        if (zoom != null) {
            params.add("zoom=" + zoom);
        }
        if (scale != 1) {
            params.add("scale=" + scale);
        }
        if (key != null) {
            params.add("key=" + encode(key));
        }
        for (Marker marker : markers) {
            params.add("markers=" + encode(marker.toString()));
        }
        StringBuilder url = new StringBuilder(Urlutil.GOOGLE_URL).append("maps/api/staticmap?");
        for (int i = 0; i < params.size(); i++) {
            url.append(i == 0 ? "" : "&").append(params.get(i));
        }
        return new URL(url.toString());
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class GeoPoint {

        private final double latitude;
        private final double longitude;

        public GeoPoint(double latitude, double longitude, String label) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
        }
    }

    public static class Marker {

        private final Style style;
        private final GeoPoint[] points;

        Marker(Style style, GeoPoint[] points) {
            this.style = style;
            this.points = points;
        }

        @Override
        public String toString() {
            StringBuilder value = new StringBuilder(style.toString());
            for (GeoPoint point : points) {
                value.append(value.length() == 0 ? "" : "|").append(point);
            }
            return value.toString();
        }

        public static class Style {

            private final String icon;

            private Style(String icon) {
                this.icon = icon;
            }

            public static Builder builder() {
                return new Builder();
            }

            @Override
            public String toString() {
                return icon == null ? "" : "icon:" + icon;
            }

            public static class Builder {

                private String icon;

                public Builder icon(String icon) {
                    this.icon = icon;
                    return this;
                }

                public Style build() {
                    return new Style(icon);
                }
            }
        }
    }
}
