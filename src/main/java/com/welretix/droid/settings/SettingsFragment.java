/*
 * Builds the preference screen from an XML resource chosen by the launching intent, then fills the
 * about entries with app and Android version text.
 */
package com.welretix.droid.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.res.StringIds;
import app.base.AppConfig;
import app.camera.capture.HeaderFactory;

public class SettingsFragment extends PreferenceFragmentCompat {

	private void setAboutSummaries() {
		// Update summary values in about screen
		// about_version
		Preference verPref = findPreference(getResources().getString(
				StringIds.pref_about_version_id));
		// Either preference may be missing from the loaded screen, so each summary is set only
		// when its key is found.
		if (verPref != null)
			verPref.setSummary(HeaderFactory.getAppVersion(getActivity()));

		// about_android
		Preference androidPref = findPreference(getResources().getString(
				StringIds.pref_about_android_id));
		if (androidPref != null)
			androidPref.setSummary(HeaderFactory.getAndroidVersion());
	}

	@Override
	public void onCreatePreferences(Bundle bundle, String rootKey) {
		
		Intent intent = getActivity().getIntent();
		// -1 means no screen extra was sent. The fragment then loads the resource whose id the
		// application's getCacheDays() returns.
		int screen = intent.getIntExtra("screen", -1);
		
		AppConfig base = (AppConfig) getActivity().getApplication();
		setPreferencesFromResource(screen == -1 ? base.getCacheDays() : screen, rootKey);
		
		// Update summary values in about screen
		setAboutSummaries();		
	}
}
