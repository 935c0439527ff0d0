/*
 * Sends adapter item clicks through ClickThrottle.allowClick() before they reach onItemSelected.
 * onItemClick is final, so subclasses cannot override the check away.
 */
package com.welretix.droid.views.callback;

import android.view.View;
import android.widget.AdapterView;

import app.camera.capture.ClickThrottle;

public abstract class DebouncedItemClickListener implements AdapterView.OnItemClickListener
{
	public abstract void onItemSelected(AdapterView<?> parent, View view, int position, long id);

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (ClickThrottle.allowClick()) {
			onItemSelected(parent, view, position, id);
		}
	}

}
