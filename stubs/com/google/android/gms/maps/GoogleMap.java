// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), a renderer that cannot run here: it keeps its markers, lines and camera, draws nothing, and with my-location on feeds LocationManager fixes to its listener on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub draws nothing, and it keeps markers and lines only in lists. It reads locations from
 * Android's LocationManager, while Google Maps uses its own location source.
 */
public class GoogleMap {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final int DEFAULT_ANIMATION_MS = 300;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private View view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0);
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnCameraChangeListener cameraChangeListener;
    private Runnable pendingFinish;
    private CancelableCallback pendingCallback;
    private boolean myLocationEnabled;
    private boolean resumed;
    private boolean listening;
    private Location myLocation;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    GoogleMap(Context context) {
        this.context = context;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("marker position is not set");
        }
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    /**
     * The camera takes its new position at once; the callback hears onFinish after the duration,
     * or onCancel when another move comes first.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        if (pendingFinish != null) {
            handler.removeCallbacks(pendingFinish);
            CancelableCallback cancelled = pendingCallback;
            pendingFinish = null;
            pendingCallback = null;
            if (cancelled != null) {
                cancelled.onCancel();
            }
        }
        camera = update.apply(camera);
        // This fires once, at once, with the final position. Google Maps calls it when the
        // animation ends, so here it comes before the callback's onFinish.
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
        pendingCallback = callback;
        pendingFinish = new Runnable() {
            @Override
            public void run() {
                pendingFinish = null;
                pendingCallback = null;
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        handler.postDelayed(pendingFinish, durationMs);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationUpdates();
    }

    /**
     * This stub ignores the call, where Google Maps would draw its traffic layer.
     */
    public void setTrafficEnabled(boolean enabled) {
    }

    public Projection getProjection() {
        // Before a view is set, this stub's projection has zero width and height.
        return view == null ? new Projection(camera, 0, 0)
                : new Projection(camera, view.getWidth(), view.getHeight());
    }

    void setView(View view) {
        this.view = view;
    }

    void setResumed(boolean resumed) {
        this.resumed = resumed;
        updateLocationUpdates();
    }

    /**
     * Updates run while my-location is on and the fragment is resumed. On start the newest last
     * known fix is handed over first.
     */
    private void updateLocationUpdates() {
        boolean wanted = myLocationEnabled && resumed;
        if (wanted == listening) {
            return;
        }
        listening = wanted;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!wanted) {
            manager.removeUpdates(locationListener);
            return;
        }
        Location last = null;
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider)) {
                // The one-second interval is this stub's own choice; Google Maps manages
                // my-location updates itself.
                manager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        }
        if (last != null) {
            final Location first = last;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listening && myLocation == null) {
                        deliver(first);
                    }
                }
            });
        }
    }

    private void deliver(Location location) {
        myLocation = location;
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
