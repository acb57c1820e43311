// Stand-in for RxGps (com.github.florent37.rxgps): one location fix from Android's LocationManager, the newest last known one, else the next fresh one.
package com.github.florent37.rxgps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.concurrent.TimeoutException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * This stub reads Android's LocationManager directly, where RxGps uses the Play services fused
 * location provider. Because of that, it never emits PlayServicesNotAvailableException.
 */
public class RxGps {

    private static final long FIX_TIMEOUT_MS = 30000;
    private final Context context;

    public RxGps(Activity activity) {
        context = activity.getApplicationContext();
    }

    public Single<Location> lastLocation() {
        return Single.create(new SingleOnSubscribe<Location>() {
            @Override
            public void subscribe(final SingleEmitter<Location> emitter) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    emitter.onError(new PermissionException("Location permission is not granted"));
                    return;
                }
                final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location best = null;
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
                if (best != null) {
                    emitter.onSuccess(best);
                    return;
                }
                // With no last known location, this stub asks the GPS and network providers for a
                // new one. It fails with a TimeoutException if none arrives within FIX_TIMEOUT_MS.
                final Handler handler = new Handler(Looper.getMainLooper());
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        emitter.onSuccess(location);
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
                final Runnable timeout = () -> emitter.onError(new TimeoutException("No location fix"));
                emitter.setCancellable(() -> {
                    manager.removeUpdates(listener);
                    handler.removeCallbacks(timeout);
                });
                boolean requested = false;
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider)) {
                        manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                        requested = true;
                    }
                }
                if (requested) {
                    handler.postDelayed(timeout, FIX_TIMEOUT_MS);
                } else {
                    emitter.onError(new IllegalStateException("No location provider is enabled"));
                }
            }
        });
    }

    public static class PermissionException extends Exception {

        public PermissionException(String message) {
            super(message);
        }
    }

    /**
     * This stub declares this exception but never emits it.
     */
    public static class PlayServicesNotAvailableException extends Exception {
    }
}
