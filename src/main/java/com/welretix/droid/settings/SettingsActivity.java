/*
 * Hosts SettingsFragment in the settings_container view and ties the shared SettingsObserver to
 * this screen's foreground time. The observer starts on every resume and stops on every pause, so
 * preference changes are only collected while the screen is visible.
 */
package com.welretix.droid.settings;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.selection.view.SelectionDialogActivity;

public class SettingsActivity extends SelectionDialogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutRes.settings_activity);
		setTitle(StringIds.utils_menu_item_settings);
		// Create the fragment
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(ViewIds.settings_container, new SettingsFragment());
		ft.commit();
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
