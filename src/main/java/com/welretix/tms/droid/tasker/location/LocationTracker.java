/*
 * Receives fused location results, keeps the best and the latest fix tagged with an accuracy
 * level, counts results and tracks a system-to-GPS clock offset. The service starts, restarts and
 * stops updates through it and reads these values to build track points and status records, while
 * listeners hear each new best fix, lost availability and stops. Results arriving while not
 * running are ignored.
 */
package com.welretix.tms.droid.tasker.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.tracking.LocationLogCodes;
import app.camera.capture.AreaFormatter;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.welretix.tms.droid.tasker.location.LocationService.LocationListener;

import geo.track.LocationFix;
import geo.track.TrackOptions;
import geo.track.TrackPoint;
import geo.track.TrackRecord;
import app.format.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class LocationTracker extends LocationCallback {
	private final FusedLocationProviderClient client;
	private final LocationManager locationManager;
	private final long startTime;
	private TrackOptions options;
	/**
	 * Volatile so that readers outside the synchronized blocks, such as the plain getters, see the
	 * latest values.
	 */
	private volatile LocationFix bestLocation;
	private volatile LocationFix lastLocation;
	/**
	 * Milliseconds by which the system clock leads the chosen fix's time; zero until a fix reaches
	 * accuracy level 4.
	 */
	private volatile long timeOffset;
	private volatile int accuracyLevel;
	private int updateCount;
	private boolean running;
	private final Set<LocationListener> listeners;

	public LocationTracker(FusedLocationProviderClient client, LocationManager locationManager,
			TrackOptions options) {
		this.client = client;
		this.locationManager = locationManager;
		this.options = options;
		this.startTime = System.currentTimeMillis();
		this.updateCount = 0;
		this.listeners = new HashSet<>();
	}
	
	/**
	 * The sample index is the milliseconds since the tracker was built, cast to int; the segment
	 * start is the number of results processed so far; elapsed is the latest fix's time when
	 * positive. A null fix yields null.
	 */
	private synchronized TrackPoint createResult(LocationFix fix) {
		if (fix == null) {
			return null;
		}
		long timestamp = System.currentTimeMillis();

		TrackPoint result = new TrackPoint(options.clone(), fix);

		result.setSampleIndex((int) (timestamp - startTime));
		result.setSegmentStart(this.updateCount);
		if (lastLocation != null) {
			long lastLocationTime = lastLocation.getTime();
			if (lastLocationTime > 0) {
				result.setElapsed(lastLocationTime);
			}
		}
		return result;
	}

	private void updateAccuracyLevel(double accuracy) {
		
		// Worked example: accuracy 9.4 rounds to 9, shifts to 7 and gives level 30 - 3 = 27; 1 m
		// clamps to 2 and gives 30; 100 m clamps to 62 and gives 0.
		int bottom = (int)Math.min(62, Math.max(2, Math.round(accuracy)));

		// Shift the clamped accuracy [2; 62] to [0; 60], which maps to a level
		// in [0; 30], higher meaning more accurate.
        bottom = bottom - 2;
        
		accuracyLevel = 30 - bottom / 2;
	}

	public TrackPoint buildResult() {
		return createResult(bestLocation);
	}

	public LocationFix getBestLocation() {
		return this.bestLocation;
	}

	public LocationFix getLastLocation() {
		return this.lastLocation;
	}

	public int getAgeSeconds(LocationFix result) {
		long now = System.currentTimeMillis();
		long age = now - result.getTime();

		// A negative offset, meaning a system clock behind GPS time, is not applied.
		if (timeOffset >= 0) {
			age -= timeOffset;
		}

		// Adding 0.3 before truncating rounds up only from .7: 2800 ms gives 3 seconds, while 2500
		// ms gives 2.
		return (int) ((age / 1000.0f) + 0.3);
	}

	public synchronized TrackRecord createStatus() {
		long timestamp = System.currentTimeMillis();
		TrackRecord status = new TrackRecord(this.options.clone());
		status.setSampleIndex((int) (timestamp - startTime));
		status.setSegmentStart(updateCount);
		return status;
	}

	@SuppressLint("MissingPermission")
	public void startUpdates(Looper mainLooper) {
		running = true;
		// The options hold the interval in seconds and the request wants milliseconds; running is
		// set first so that callbacks are accepted.
		long interval = options.getInterval() * 1000L;
		LocationRequest request = LocationRequest.create();
		request.setInterval(interval);
		request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		client.requestLocationUpdates(request, this, mainLooper);
	}

	public void notifyStopped() {
		Iterator<LocationListener> iterator = this.listeners.iterator();
		LocationListener listener;
		while (iterator.hasNext()) {
			listener = iterator.next();
			listener.onStopped();
		}
	}

	public synchronized boolean addListener(LocationListener listener) {
		// Listeners are kept in a set, so adding one twice returns false and changes nothing.
		return listeners.add(listener);
	}

	@SuppressLint("MissingPermission")
	public void stopUpdates() {
		// Clearing running makes any callbacks that still arrive after removal be ignored.
		running = false;
		client.removeLocationUpdates(this);
	}

	@SuppressLint("MissingPermission")
	public void restart(TrackOptions options, Looper mainLooper) {
		// Equal options leave the current updates and stored fixes untouched.
		if (options.equals(this.options)) { return; }

		this.options = options;
		if (running) {
			stopUpdates();
		}

		bestLocation = null;
		lastLocation = null;

		accuracyLevel = 0;
		Iterator<LocationListener> iterator = this.listeners.iterator();
		LocationListener listener;
		while (iterator.hasNext()) {
			listener = iterator.next();
			// bestLocation was just cleared, so listeners receive null and drop their previous
			// fix; the update count and clock offset are kept.
			listener.onLocation(bestLocation);
		}

		startUpdates(mainLooper);
	}

	@Override
	public void onLocationAvailability(LocationAvailability availability) {
		if (running) {
			super.onLocationAvailability(availability);
			if (!availability.isLocationAvailable()) {
				synchronized (this) {
					Logger.debug(LocationLogCodes.onLocationAvailability, "Location disable detected");
					Iterator<LocationListener> iterator = listeners.iterator();
					LocationListener listener;
					while (iterator.hasNext()) {
						listener = iterator.next();
						listener.onDisabled();
					}
				}
			}
		}
	}

	@Override
	public void onLocationResult(LocationResult locationResult) {
		if (running) {
			super.onLocationResult(locationResult);

			Logger.debug(LocationLogCodes.onLocationResult, "Location update received");

			List<Location> locations = locationResult.getLocations();

			if (!locations.isEmpty()) {
				synchronized (this) {
					// ----------------------------------------------
					// Evaluate the most accurate location
					Location latest = locations.get(0);
					Location location;
					for (int i = 1; i < locations.size(); i++) {
						location = locations.get(i);
						// A smaller accuracy radius is more precise; ties keep the earlier fix.
						if (location.getAccuracy() < latest.getAccuracy()) {
							latest = location;
						}
					}

					// ----------------------------------------------
					// Compare the most accurate location collected from device
					// updates with the one last known by the framework
					Location lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

					if (lastKnown != null) {
						// The framework's last GPS fix wins when it is newer or at most 999 ms
						// older: with the batch fix at 10000, a known fix at 9200 gives -800 and
						// is used, while one at 8900 gives -1100 and is not.
						if ((lastKnown.getTime() - latest.getTime()) > -1000) {
							latest = lastKnown;
						}
					}

					updateAccuracyLevel(latest.getAccuracy());

					// ----------------------------------------------
					// Evaluate the last location reported in this result.
					lastLocation = AreaFormatter.toLocationFix(locationResult.getLastLocation(), accuracyLevel);

					Logger.debug(LocationLogCodes.onLocationResult, "Found last location: " + lastLocation + ". Update #" + updateCount);

					updateCount++;

					// Update the keeper with most accurate fix
					bestLocation = AreaFormatter.toLocationFix(latest, accuracyLevel);
					Logger.debug(LocationLogCodes.onLocationResult, "Found best location: " + bestLocation);

					// Level 4 or more means a rounded accuracy of at most 55 m, and only such
					// fixes set the clock offset.
					if (accuracyLevel >= 4) {
						timeOffset = System.currentTimeMillis() - latest.getTime();
						Logger.debug(LocationLogCodes.onLocationResult, "System to GPS time offset was set to: " + timeOffset);
					}

					Iterator<LocationListener> iterator = listeners.iterator();

					// ----------------------------------------------
					// Propagate the received location result to observers
					// notify of new result
					LocationListener listener;
					while (iterator.hasNext()) {
						listener = iterator.next();
						listener.onLocation(bestLocation);
					}
				}
			}
		}
	}
}
