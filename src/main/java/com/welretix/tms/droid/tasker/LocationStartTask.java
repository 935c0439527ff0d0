package com.welretix.tms.droid.tasker;

import app.base.PermissionActivity;
import app.base.ToolbarActivity;
import app.camera.capture.FlowTask;
import app.format.LogSource;
import app.res.ServiceManager;
import app.service.base.BoundServiceConnection;
import app.service.base.ConnectionListener;

import com.welretix.tms.droid.tasker.location.LocationService;

import geo.track.TrackOptions;

/**
 * Starts the location service, asking for permission first when forceUpdate is set.
 */
class LocationStartTask extends FlowTask
{
	final TaskerApp.LocationProvider provider;
	final boolean forceUpdate;
	final TrackOptions request;

	LocationStartTask(final TaskerApp.LocationProvider provider, final boolean forceUpdate, final TrackOptions request)
	{
		this.provider = provider;
		this.forceUpdate = forceUpdate;
		this.request = request;
	}

	@Override
	public LogSource getErrorCode()
	{
		return TaskerFlowCodes.startLocationFlow;
	}

	@Override
	public void doWork()
	{
		final LocationService service = ServiceManager.getInstance().getService(LocationService.class);
		if (forceUpdate) {
			ToolbarActivity currentActivity = provider.app.currentActivity;
			// Without a PermissionActivity on screen (the login's, while the first sync loads the flow) the request
			// can't be made: the start waits for the next one (TaskerApp.injectActivity).
			if (!(currentActivity instanceof PermissionActivity)) {
				provider.pendingStart = this;
				return;
			}
			boolean requestSucceeded = ((PermissionActivity) currentActivity).requestLocationPermission(new LocationCallback(this, service));

			// With the permission held and location on, LocationCallback has already started the
			// service; returning here avoids starting twice.
			if (requestSucceeded) {
				return;
			}
		}

		startService();
	}

	/**
	 * Starts the location service now, or once its binding (made at the app's start) connects.
	 */
	void startService()
	{
		final BoundServiceConnection<LocationService> connection = ServiceManager.getInstance().startService(LocationService.class);
		if (connection.getService() != null) {
			connection.getService().start(request, provider.app.locationProvider);
			return;
		}
		connection.addListener(new ConnectionListener<LocationService>() {
			boolean started;

			@Override
			public void onConnected(BoundServiceConnection<LocationService> bound)
			{
				if (!started) {
					started = true;
					bound.getService().start(request, provider.app.locationProvider);
				}
			}

			@Override
			public void onDisconnected(BoundServiceConnection<LocationService> bound)
			{
			}
		});
	}


}
