/*
 * Older PreferenceActivity form of the settings screen. It takes its theme from the application,
 * loads the preference XML named by the intent's screen extra and fills the about version
 * summaries. It closes on the action bar home button and, like SettingsActivity, runs the shared
 * SettingsObserver only between resume and pause.
 */
package com.welretix.droid.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import app.res.StringIds;
import app.base.AppConfig;
import app.camera.capture.HeaderFactory;

@Deprecated
public class SettingsScreen extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	private void setAboutSummaries() {
		// Update summary values in about screen
		// about_version
		Preference verPref = findPreference(getResources().getString(
				StringIds.pref_about_version_id));
		if (verPref != null)
			verPref.setSummary(HeaderFactory.getAppVersion(this));

		// about_android
		Preference androidPref = findPreference(getResources().getString(
				StringIds.pref_about_android_id));
		if (androidPref != null)
			androidPref.setSummary(HeaderFactory.getAndroidVersion());
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppConfig base = (AppConfig) getApplication();
		// The theme is set before super.onCreate so that the window is built with it.
		setTheme(base.getThemeId());

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		int screen = intent.getIntExtra("screen", -1);
		// Unlike SettingsFragment, a zero or negative extra also falls back to the getCacheDays()
		// resource, not only the -1 default.
		if (screen <= 0)
			screen = base.getCacheDays();

		addPreferencesFromResource(screen);

		// Update summary values in about screen
		setAboutSummaries();
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			// Other menu items keep the default handling and its return value.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		SettingsObserver.getInstance().stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SettingsObserver.getInstance().start(this);
	}
}
