/*
 * Base activity that relays its lifecycle to registered ActivityListeners and runs the
 * location-permission flow. The listener list is created on the first add and dropped when the
 * last listener is removed, so every dispatch checks for null. A listener that throws stops the
 * rest of that dispatch, and the error is logged under the matching LogTags source. Location
 * access goes through requestLocationPermission, whose outcome may be completed later by
 * onRequestPermissionsResult, the dialog buttons or onActivityResult, all reporting to the
 * callback stored in permissionCallback. Request code 4, dialog ids 2 and 3 and result code 1 link
 * these steps.
 */
package app.base;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.res.ServiceManager;
import app.res.StringIds;
import app.camera.capture.DeviceUtils;
import app.camera.capture.DialogHelper;
import app.notification.NotificationHelper;
import app.format.Logger;
import app.host.SyncSession;

import com.welretix.droid.settings.AppSettings;

import java.util.ArrayList;

public class PermissionActivity
		extends ToolbarActivity
		implements DialogHelper.DialogListener {

	protected ArrayList<ActivityListener> lifecycleListeners;
	
	public void addLifecycleListener(ActivityListener listener) {
		if (lifecycleListeners == null) {
			lifecycleListeners = new ArrayList<ActivityListener>();
		}
		lifecycleListeners.add(listener);
	}

	public void removeLifecycleListener(ActivityListener listener) {
		if (lifecycleListeners != null) {
			lifecycleListeners.remove(listener);
			if (lifecycleListeners.size() == 0) {
				lifecycleListeners = null;
			}
		}
	}

	@Override
	public void invalidateOptionsMenu() {
		super.invalidateOptionsMenu();
		if (lifecycleListeners != null) {
			// Posted to the UI thread, and the field is read again when the runnable runs because
			// removeLifecycleListener may have set it to null in between; each listener then gets
			// onAppStarted.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ArrayList<ActivityListener> listeners = lifecycleListeners;
					if (listeners == null) {
						return;
					}
					for (ActivityListener listener : listeners) {
						listener.onAppStarted();
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseApplication) getApplication()).injectActivity(this);
		((BaseApplication) getApplication()).onActivityAttached(this);
		// Listeners present after injectActivity and onActivityAttached, including any those calls
		// added, receive onActivityCreated and then onActivityReady back to back.
		try {
			if (lifecycleListeners != null) {
				for (ActivityListener listener : lifecycleListeners) {
					listener.onActivityCreated(this, savedInstanceState);
					listener.onActivityReady(this);
				}
			}
		} catch (Exception e) {
			Logger.error(LogTags.LOG_CREATE, e);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// When NotificationHelper reports that the intent canceled a notification, the application
		// is reset before the listeners see the intent.
		if (NotificationHelper.cancelFromIntent(this, intent)) {
			((SyncSession) getApplication()).reset();
		}

		try {
			if (lifecycleListeners != null) {
				for (ActivityListener listener : lifecycleListeners) {
					listener.onActivityNewIntent(this, intent);
				}
			}
		} catch (Exception e) {
			Logger.error(LogTags.LOG_NEW_INTENT, e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (lifecycleListeners != null) {
				for (ActivityListener listener : lifecycleListeners) {
					listener.onActivityPaused(this);
				}
			}
		} catch (Exception e) {
			Logger.error(LogTags.LOG_PAUSE, e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		((BaseApplication) getApplication()).injectActivity(this);
		try {
			if (lifecycleListeners != null) {
				for (ActivityListener listener : lifecycleListeners) {
					listener.onActivityResumed(this);
				}
			}
		} catch (Exception e) {
			Logger.error(LogTags.LOG_RESUME, e);
		}

	}

	public interface PermissionCallback {
		void onPermissionGranted();
		void onPermissionDenied();
	}

	/**
	 * Preference flag set to true once a denial left shouldShowRequestPermissionRationale false;
	 * after that, requests open dialog 2 instead of the system prompt.
	 */
	private static final int locationAskedPrefId = StringIds.pref_permission_location_asked_id;

	// Permission Callback when requesting Permission with Dialog Box
	private PermissionCallback permissionCallback;

	protected void openAppSettings() {
		Intent i = new Intent();
		i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		i.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(i);
	}

	@Override
	public void onRequestPermissionsResult(
		int requestCode,
		String[] permissions,
		int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 4: location permission request
		if (requestCode == 4 && grantResults.length > 0) {
			// On a grant, the request runs again with the stored callback; it now passes the
			// permission check and goes on to the location-enabled check, which may report granted
			// or show dialog 3.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission granted and calling requestLocationPermission() again
				if (permissionCallback != null) requestLocationPermission(permissionCallback);
			} else {
				// permission denied
				boolean never = !ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION);
				// Stores true when the system would no longer show a rationale, e.g. after the
				// user chose not to be asked again, so the next request goes to dialog 2.
				AppSettings.getInstance().putBoolean(locationAskedPrefId, never);

				if (permissionCallback != null) permissionCallback.onPermissionDenied();

				Logger.warn(LogTags.LOG_CANCEL_LOCATION, "User Denied the Location Permission");
			}
		}
	}

	/**
	 * Returns true only when permission is granted and location is on. In the other cases the
	 * callback hears onPermissionDenied at once, even while a prompt or dialog is still open, and
	 * may later hear granted or denied again from the follow-up handlers.
	 */
	public synchronized boolean requestLocationPermission(PermissionCallback callback) {
		// Stored even when null; the later handlers then skip the callback.
		permissionCallback = callback;
		if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			boolean neverAsked = AppSettings.getInstance().getBoolean(locationAskedPrefId);
			if (neverAsked) {
				// dialog 2: send the user to the app settings
				DialogHelper.showOkResourcesCancelable(
					this,
					2,
					StringIds.utils_dialog_gps_title,
					StringIds.utils_dialog_gps_allow_text,
					false);
			} else {
				ActivityCompat.requestPermissions(
					this,
					new String[] { ACCESS_FINE_LOCATION },
					4);
			}
			if (callback != null) callback.onPermissionDenied();
			return false;
		} else if (!DeviceUtils.isLocationEnabled(ServiceManager.getInstance().getContext())) {
			// dialog 3: ask the user to enable location
			DialogHelper.showOkResourcesCancelable(
				this,
				3,
				StringIds.utils_dialog_gps_title,
				StringIds.utils_dialog_gps_enable_text,
				false);
			if (callback != null) callback.onPermissionDenied();
			return false;
		} else {
			if (callback != null) callback.onPermissionGranted();
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1: returning from the location source settings
		if (requestCode == 1) {
			// The result code is not consulted; the location state is read again to choose between
			// granted and denied.
			if (DeviceUtils.isLocationEnabled(ServiceManager.getInstance().getContext())) {
				if (permissionCallback != null) permissionCallback.onPermissionGranted();
			} else {
				if (permissionCallback != null) permissionCallback.onPermissionDenied();
			}
		}
	}

	@Override
	public void onDialogButton(int buttonId, int which) {
		// The negative button of dialog 2 does nothing further, because the caller was already
		// told denied; the negative button of dialog 3 reports denied again and logs the cancel.
		switch (buttonId) {
			case 2:
				if (which == Dialog.BUTTON_POSITIVE) {
					openAppSettings();
				}
				break;

			case 3:

				if (which == Dialog.BUTTON_POSITIVE) {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					// Request code 1 routes the return to onActivityResult, which checks the
					// location state again.
					startActivityForResult(intent, 1);
				} else {
					if (permissionCallback != null) permissionCallback.onPermissionDenied();
					Logger.warn(LogTags.LOG_CANCEL_LOCATION, "User Cancelled Location Settings to Enable Location");
				}

				break;
		}
	}
}
