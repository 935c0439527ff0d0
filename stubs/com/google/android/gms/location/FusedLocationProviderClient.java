// Stand-in for the fused location provider of Google Play services (stubs/): only the called members. Fixes come
// from Android's LocationManager (GPS provider, and the network provider when it is there), each one handed to the
// callback as a LocationResult on the given looper.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public interface FusedLocationProviderClient {

    Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper);

    Task<Void> removeLocationUpdates(LocationCallback callback);

    final class LocationManagerClient implements FusedLocationProviderClient {

        private final LocationManager locationManager;
        private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

        LocationManagerClient(Context context) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        @SuppressLint("MissingPermission")
        @Override
        public synchronized Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback,
                                                              Looper looper) {
            removeLocationUpdates(callback);
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            listeners.put(callback, listener);
            // Only the interval is taken from the request; its priority and other settings are
            // ignored, unlike the fused provider, which honours them.
            long interval = request.getIntervalMillis();
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, interval, 0f, listener, looper);
                }
            }
            return Tasks.forResult(null);
        }

        @Override
        public synchronized Task<Void> removeLocationUpdates(LocationCallback callback) {
            LocationListener listener = listeners.remove(callback);
            if (listener != null) {
                locationManager.removeUpdates(listener);
            }
            return Tasks.forResult(null);
        }
    }
}
