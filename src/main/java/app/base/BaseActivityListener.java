/*
 * Gives empty bodies for the start, create and new-intent callbacks, so subclasses need only
 * implement readiness, resume and pause.
 */
package app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseActivityListener implements ActivityListener {

	@Override
	public void onAppStarted() {
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityNewIntent(Activity activity, Intent intent) {
	}

}
