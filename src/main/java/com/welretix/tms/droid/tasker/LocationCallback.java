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
		// Same start as the no-prompt path in LocationStartTask.run: the service the task saw may not have been bound
		// yet when the prompt was shown, so the start waits for its binding.
		startTask.startService();
	}
}
