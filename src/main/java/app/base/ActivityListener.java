/*
 * Callbacks through which PermissionActivity reports app-start notices, creation, new intents,
 * readiness, resume and pause to its registered listeners.
 */
package app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ActivityListener {
	public void onAppStarted();
	public void onActivityCreated(Activity activity, Bundle savedInstanceState);
	public void onActivityNewIntent(Activity activity, Intent intent);
	public void onActivityReady(PermissionActivity activity);
	public void onActivityResumed(Activity activity);
	public void onActivityPaused(Activity activity);
}
