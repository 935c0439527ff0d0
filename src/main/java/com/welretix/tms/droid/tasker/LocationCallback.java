package com.welretix.tms.droid.tasker;

import app.base.PermissionActivity;
import app.res.ServiceManager;

import com.welretix.tms.droid.tasker.location.LocationService;

/**
 * Finishes a location start once the permission request has an answer.
 */
class LocationCallback implements PermissionActivity.PermissionCallback
{
	final LocationStartTask startTask;
	final LocationService service;

	LocationCallback(LocationStartTask locationStartTask, LocationService service)
	{
		startTask = locationStartTask;
		this.service = service;
	}

	@Override
	public void onPermissionDenied()
	{
		startTask.provider.onPermissionDenied();
	}

	@Override
	public void onPermissionGranted()
	{
		// Same start call as the no-prompt path in LocationStartTask.run, on the service bound by now: the one the
		// task saw may not have been bound yet when the prompt was shown.
		ServiceManager.getInstance().getService(LocationService.class).start(startTask.request, startTask.provider.app.locationProvider);
	}
}
