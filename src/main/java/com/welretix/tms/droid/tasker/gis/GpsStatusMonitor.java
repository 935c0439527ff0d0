/*
 * Follows the location provider's best point and turns it into a GpsStatus. onStatusChanged is
 * called only when the value differs from the last one, and onLocationUpdate on every refresh
 * while the provider is enabled. Subclasses react by overriding those two hooks. start takes an
 * immediate reading and then registers for map callbacks; stop unregisters. The status is null
 * before the first reading, after location stops, and when the provider is neither enabled nor
 * tracking.
 */
package com.welretix.tms.droid.tasker.gis;

import android.util.Log;

import app.host.LocationMapView;
import app.host.LocationProvider;
import geo.track.LocationFix;
import geo.track.TrackPoint;

import com.welretix.tms.droid.tasker.TaskerApp;

public abstract class GpsStatusMonitor implements LocationMapView.MapListener {
    private static final String TAG = "gps-stat." + GpsStatusMonitor.class.getSimpleName();

    private LocationMapView locationProvider;
    private GpsStatus status;
    
    public GpsStatusMonitor() {
        this.locationProvider = TaskerApp.getInstance().getLocationProvider();
    }

    private void updateStatus(GpsStatus status) {
        // Compares by identity, which suits enum values; repeated fixes at the same level fire
        // nothing.
        if (this.status != status) {
            this.status = status;
            onStatusChanged(status);
        }
    }

    private void refresh() {
        GpsStatus status = null;
        // Enabled: read the best point. Disabled but tracking: DISABLED. Neither: null.
        if (locationProvider.isEnabled()) {
            TrackPoint bestLocation = locationProvider.getLocation(LocationProvider.LocationMode.BEST);
            onLocationUpdate(bestLocation);

            // Passed to fromLocation as its time2Fix; it stays 0 when there is no point or no fix.
            int index = 0;
            if (bestLocation != null && bestLocation.getFix() != null) {
                index = locationProvider.getLocationAge(bestLocation.getFix());
            }

            status = GpsStatus.fromLocation(bestLocation, index);
        } else if (locationProvider.isTracking()) {
            status = GpsStatus.DISABLED;
        }
        updateStatus(status);
    }

    private void setDisabled() {
        updateStatus(GpsStatus.DISABLED);
    }

    @Override
    public void onLocation(LocationFix fix) {
        refresh();
    }

    protected TrackPoint getBestLocation() {
        return locationProvider.getLocation(LocationProvider.LocationMode.BEST);
    }

    @Override
    public void onLocationStarted() {
        Log.d(TAG, "onStart");
        refresh();
    }

    public GpsStatus getStatus() {
        return status;
    }
    
    protected void onLocationUpdate(TrackPoint best) {
        Log.d(TAG, "onLocationChanged acc:" + (best == null ? "no" :
                (best.getFix() == null ? "no" : best.getFix().getSpeed())));
    }

    protected void onStatusChanged(GpsStatus status) {
        Log.d(TAG, "onStatusChanged " + status);
    }

    @Override
    public void onLocationStopped() {
        Log.d(TAG, "onStop");
        updateStatus(null);
    }

    public void start() {
        // The reading is taken before registering, so subclasses receive a status right away
        // instead of waiting for the next location callback.
        refresh();
        locationProvider.addListener(this);
    }

    public void stop() {
        // Guards against a provider that was null when the monitor was created.
        if (locationProvider != null) {
            locationProvider.removeListener(this);
        }
    }

    @Override
    public void onLocationDisabled(boolean forceUpdate) {
        Log.d(TAG, "onDisabled");
        setDisabled();
    }
}
