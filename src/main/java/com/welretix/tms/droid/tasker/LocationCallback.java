package com.welretix.tms.droid.tasker;

import app.base.PermissionActivity;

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
		// Same start call as the no-prompt path in LocationStartTask.run.
		service.start(startTask.request, startTask.provider.app.locationProvider);
	}
}
