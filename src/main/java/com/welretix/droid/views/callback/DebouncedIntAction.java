/*
 * Runs a subclass's int action only when ClickThrottle.allowClick() permits it, and drops the call
 * otherwise.
 */
package com.welretix.droid.views.callback;

import app.camera.capture.ClickThrottle;

public abstract class DebouncedIntAction
{
	public void performIfEnabled(int param)
	{
		if (ClickThrottle.allowClick())
			onPerform(param);
	}
	protected abstract void onPerform(int param);
}
