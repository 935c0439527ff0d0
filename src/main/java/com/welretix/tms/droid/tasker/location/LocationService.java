/*
 * Android service that wraps a LocationTracker feeding fused location updates to listeners, and
 * adds the current site's code and label to the tracker's fixes and status records. The tracker is
 * created on the first permitted start and dropped on stop, so the location and status queries
 * return null, and ages come from the fix itself, while no tracker exists. A site set through
 * setSite also decides whether a result's fix is reported as inside the site's polygons.
 */
package com.welretix.tms.droid.tasker.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import app.res.ServiceManager;
import app.service.base.BaseService;
import app.service.base.Observer;
import app.tracking.LocationLogCodes;
import app.tracking.LogCleaner;
import app.camera.capture.AreaFormatter;
import app.camera.capture.DeviceUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.m4b.maps.model.LatLng;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;

import geo.track.LocationFix;
import geo.track.TrackOptions;
import geo.track.TrackPoint;
import geo.track.TrackRecord;
import geometry.Coordinate;
import app.format.Logger;

public class LocationService extends BaseService {
	private LocationTracker tracker;
	private GisLocation site;

	public static void initialize(Context context) {
		LogCleaner.deleteOldLogs(context);
	}

	/**
	 * Fills site data into a result: the code, a label of summary and label joined by a dash,
	 * whether the fix lies inside the site polygons, and the site centre as a coordinate or null
	 * when there is none. Without a site these are reset to null and false, and a null result is
	 * left alone.
	 */
	private void populateResult(TrackPoint result) {
		if (result != null) {
			if (site != null) {
				boolean inside = false;
				if (result.getFix() != null && site.getPolygons() != null) {
					LocationFix fix = result.getFix();
					LatLng loc = new LatLng(fix.getLatitude(), fix.getLongitude());
					inside = PolylineUtils.isInsideSite(site, loc);
				}
				Coordinate coord = null;
				if (site.getCenter() != null) {
					coord = AreaFormatter.toCoordinate(site.getCenter());
				}
				String label =  site.getSummary() + " - " + site.getLabel();
				result.update(site.getCode(), label, inside, coord);
			} else {
				result.update(null, null, false, null);
			}
		}
	}

	@SuppressLint("MissingPermission")
	@Override
	protected void onStop() {
		Logger.debug(LocationLogCodes.onServiceStop, "Location service stop was called");

		if (tracker != null) {
			tracker.stopUpdates();
			Logger.debug(LocationLogCodes.onServiceStop, "Device location status monitor is unregistered");
			tracker.notifyStopped();
			// Clearing the tracker lets the next start build a fresh one with the new options.
			tracker = null;
		}
	}

	protected boolean hasPermission() {
		Context context = ServiceManager.getInstance().getContext();
		// Both the fine location permission and the device's location setting must be on.
		return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& DeviceUtils.isLocationEnabled(ServiceManager.getInstance().getContext());
	}

	public LocationFix getBestLocation() {
		if (tracker != null) {
			return tracker.getBestLocation();
		}
		return null;
	}

	public TrackPoint getLocationResult() {
		TrackPoint result = null;
		if (tracker != null) {
			result = tracker.buildResult();
		}
		populateResult(result);
		return result;
	}

	public String getSiteId() {
		return site != null ? site.getCode() : null;
	}

	public LocationFix getLastLocation() {
		if (tracker != null) {
			return tracker.getLastLocation();
		}
		return null;
	}

	/**
	 * Gets the most accurate location in proximity at the moment that includes all
	 * collected data and location meta-information
	 */
	public TrackPoint getLocationInfo() {
		TrackPoint result = null;
		if (tracker != null) {
			result = tracker.buildResult();
		}
		populateResult(result);
		return result;
	}

	/**
	 * With a tracker the age is corrected by the tracker's system-to-GPS clock offset; otherwise
	 * the fix reports its own age.
	 */
	public int getLocationAge(LocationFix fix) {
		if (tracker != null) {
			return tracker.getAgeSeconds(fix);
		}
		return fix.getAgeSeconds();
	}

	public TrackRecord getLastLocationInfo() {
		TrackRecord result = null;
		if (tracker != null) {
			result = tracker.createStatus();
		}
		return fillLastLocation(result);
	}

	private TrackRecord fillLastLocation(TrackRecord result) {
		if (result != null) {
			if (site != null) {

				String label = site.getSummary() + " - " + site.getLabel();
				result.setLabel(site.getCode(), label);
			} else {
				result.setLabel(null, null);
			}
		}
		return result;
	}

	public LocationFix getTrackedLocation() {
		return null;
	}

	public boolean isPermissionGranted() {
		return hasPermission();
	}

	public boolean isTracking() {
		return tracker != null;
	}

	public void setSite(GisLocation site) {
		this.site = site;
	}

	@SuppressLint("MissingPermission")
	public boolean start(TrackOptions options, LocationListener listener) {
		Logger.debug(LocationLogCodes.onServiceStart, "Location service start was called");
		// Without permission the caller hears onDisabled, when one is given, and false is
		// returned.
		if (hasPermission()) {
			Logger.debug(LocationLogCodes.onServiceStart, "GPS is available");

			// The first start builds the tracker, registers the listener, starts updates on the
			// main looper and calls onStart, so the listener must not be null here; later starts
			// only add the listener, which is ignored if already registered, and restart updates
			// only when the options differ.
			if (tracker == null) {

				Logger.debug(LocationLogCodes.onServiceStart, "Creating a new tracker with options: " + options);

				FusedLocationProviderClient client = LocationServices
						.getFusedLocationProviderClient(this.getApplicationContext());

				LocationManager locationManager = (LocationManager) ServiceManager.getInstance().getContext()
						.getSystemService(Context.LOCATION_SERVICE);

				tracker = new LocationTracker(client, locationManager, options);

				tracker.addListener(listener);
				tracker.startUpdates(getMainLooper());

				listener.onStart();

				Logger.debug(LocationLogCodes.onServiceStart, "Device location status monitor is registered");
			} else {
				tracker.addListener(listener);
				tracker.restart(options, getMainLooper());
			}

			// The return value comes from the base service's start.
			return start();
		} else if (listener != null) {
			listener.onDisabled();
		}

		return false;
	}

	/**
	 * Callbacks from the tracker and service: onLocation with each best fix, or null after a
	 * restart with new options; onStopped on service stop; onDisabled when start finds permission
	 * or the location setting off, or when location becomes unavailable.
	 */
	public interface LocationListener extends Observer {
		public void onLocation(LocationFix fix);

		public void onStart();

		public void onStopped();

		public void onDisabled();
	}
}
