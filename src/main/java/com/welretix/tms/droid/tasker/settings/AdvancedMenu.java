/*
 * Shows the advanced settings screen as a list fragment inside a toolbar activity. Each tapped
 * entry is routed to a log viewer, the data store, the image list, the barcode scanner, or an exit
 * confirmation. Entries are matched by comparing their text with separate title strings, so an
 * array entry whose text equals none of the titles does nothing. A yes answer to the exit dialog
 * comes back through onDialogButton, which sends the task to the background and asks the
 * application to exit.
 */
package com.welretix.tms.droid.tasker.settings;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.base.ToolbarActivity;
import app.camera.capture.DialogHelper;

import com.welretix.droid.log.LogViewActivity;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.ArrayResources;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.nfc.BarcodeScannerActivity;

public class AdvancedMenu extends ToolbarActivity implements DialogHelper.DialogListener {

	public static class AdvancedMenuFragment extends ListFragment {
		private String[] items;
		private String errorLogTitle;
		private String dataStoreTitle;
		private String imageFilesTitle;
		private String exitTitle;
		private String barcodeTitle;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super. onActivityCreated(savedInstanceState);
			// The titles come from the same Resources as the array, so both are read in the same
			// configuration and the text comparisons stay consistent.
			items = getResources().getStringArray(ArrayResources.items_advanced_menu);
			errorLogTitle = getResources().getString(StringIds.utils_errorLog_title);
			barcodeTitle = getResources().getString(StringIds.lbl_advanced_menu_barcodeToNfc);
			dataStoreTitle = getResources().getString(StringIds.lbl_advanced_menu_dataStore);
			imageFilesTitle = getResources().getString(StringIds.lbl_advanced_menu_imageFiles);
			exitTitle = getResources().getString(StringIds.utils_dialog_exit_title);
			setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
			getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
					final String item = items[position];
					if (item.equals(errorLogTitle)) {
						LogViewActivity.start(getActivity());
					} else if (item.equals(dataStoreTitle)) {
						Intent intent = new Intent(getActivity(), DataStoreActivity.class);
						startActivity(intent);
					} else if (item.equals(imageFilesTitle)) {
						Intent intent = new Intent(getActivity(), ImageListActivity.class);
						startActivity(intent);
					} else if (item.equals(barcodeTitle)) {
						Intent intent = new Intent(getActivity(), BarcodeScannerActivity.class);
						startActivity(intent);
					} else if (item.equals(exitTitle)) {
						// Uses the activity's requestCode 1, which is the value onDialogButton
						// checks.
						DialogHelper.showYesNoResources(getActivity(), requestCode, StringIds.utils_dialog_exit_title,
								StringIds.utils_dialog_exit_text, true);
					};
				}
			});
		}
	}

	private final static int requestCode = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(StringIds.nav_advanced);
		createBackButton(null);
		// After recreation, the fragment manager restores the fragment itself, so adding another
		// would stack a second list.
		if (savedInstanceState != null) return;
		final FragmentManager fm = getFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		int animInResource = AnimResources.fragment_anim_in;
		int animOutResource = AnimResources.fragment_anim_out;
		ft.setCustomAnimations(animInResource, animOutResource);
		ft.add(contentLayout.getId(), new AdvancedMenuFragment());
		ft.commit();
	}

	@Override
	public void onDialogButton(int code, int result) {
        // -1 is the value of Activity.RESULT_OK, the yes answer. The task is moved to the back
        // before exitApp runs.
        if(requestCode==code && -1==result) {
			moveTaskToBack(true);
			((TaskerApp)getApplication()).exitApp();
        };
	}
}
