/*
 * Lists stored flow data records through StoreListAdapter and lets the user open, delete, clear or
 * export them. Tapping a row, or choosing edit, opens DataStoreRecordInfoActivity with the row's
 * id. The context menu gets items only when the advanced data edit preference is on. Delete all
 * asks for confirmation with request code 1, and the activity's onDialogButton then calls the
 * fragment's reload, which clears the adapter. The export menu item has the adapter write data.gz
 * in an external temp folder and offers that file as an email attachment.
 */
package com.welretix.tms.droid.tasker.settings;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.Toast;

import app.base.ToolbarActivity;
import app.camera.capture.DialogHelper;
import app.camera.capture.EmailIntentBuilder;
import app.camera.capture.StorageUtils;
import app.format.Logger;

import com.welretix.droid.settings.AppSettings;
import com.welretix.tms.droid.tasker.MenuResources;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerFlowCodes;
import com.welretix.tms.droid.tasker.settings.adapters.StoreListAdapter;

import java.io.File;
import java.io.IOException;

public class DataStoreActivity extends ToolbarActivity implements DialogHelper.DialogListener {
	static public class DataStoreFragment extends ListFragment {
		private StoreListAdapter adapter;

		private void openRecord(int position) {
			Intent intent = new Intent(getActivity(), DataStoreRecordInfoActivity.class);
			// The adapter's item id travels as the record_id extra, and the info screen treats a
			// missing or negative value as no record.
			intent.putExtra("record_id", adapter.getItemId(position));
			startActivity(intent);
		};

		private void exportData() {
			// Without mounted external storage no file is written, and the user sees a short toast
			// instead.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				Logger.error(TaskerFlowCodes.dataStoreExportFlow, "Media not mounted");
				Toast.makeText(getActivity(), "Error exporting data: media not mounted", Toast.LENGTH_SHORT).show();
				return;
			}
			Context context = getActivity();
			// Every export writes to the same data.gz name in the external temp directory that
			// StorageUtils provides.
			File file = new File(StorageUtils.getExternalDir(context, "temp"), "data.gz");
			long fileSize;
			try {
				adapter.exportTo(file);
				fileSize = file.length();
			} catch (IOException e) {
				Logger.error(TaskerFlowCodes.dataStoreExportFlow, e);
				Toast.makeText(context, "Error exporting data: " + e.getMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty file means nothing was exported, so no email is offered.
			if (fileSize != 0) {
				EmailIntentBuilder builder = new EmailIntentBuilder(context);
				builder.setSubject(getString(StringIds.data_store_mail_subject));
				builder.setBody(getString(StringIds.data_store_mail_text));
				builder.setAttachment(file);
				builder.setChooserTitle(getString(StringIds.data_store_mail_chooser));
				builder.send();
			}
		};

		public void reload() { adapter.clearItems(); }
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super. onActivityCreated(savedInstanceState);
			setEmptyText(getText(StringIds.data_store_list_empty));
			setListAdapter(adapter = new StoreListAdapter(getActivity()));
			ListView lv = getListView();
			// Registration is what makes a long press on a row call onCreateContextMenu.
			registerForContextMenu(lv);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> lv, View v, int position, long id) { openRecord(position); };
			});
		}

		@Override
		public boolean onContextItemSelected(MenuItem menuItem) {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo)menuItem.getMenuInfo();
			switch (menuItem.getItemId()) {
				// Ids 1 to 3 match the menu items added in onCreateContextMenu.
				case 1: { openRecord(info.position); break; }
				case 2: { adapter.removeItem(info.position); break; }
				// Nothing is removed here. A yes answer reaches the activity's onDialogButton,
				// which clears the list through reload.
				case 3: { DialogHelper.showYesNoResources(getActivity(), 1, StringIds.utils_button_delete_all_text, StringIds.data_store_delete_all_message, true);
					break; }
				default:
					return super.onContextItemSelected(menuItem);
			}
			return true;
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			// With the advanced edit preference off, no header and no items are added.
			if(! AppSettings.getInstance().getBoolean(StringIds.pref_data_edit_advanced_id)) return;
			AdapterContextMenuInfo info = (AdapterContextMenuInfo)menuInfo;
			menu.setHeaderTitle(adapter.getTitleAt(info.position));
			menu.add(0, 1, 0, StringIds.utils_button_edit_text);
			menu.add(0, 2, 0, StringIds.utils_button_delete_text);
			menu.add(0, 3, 0, StringIds.utils_button_delete_all_text);
		}
	}
	private DataStoreFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(StringIds.lbl_advanced_menu_dataStore);
		createBackButton(null);
		final FragmentManager fm = getFragmentManager();
		// Reusing the restored fragment keeps the fragment field pointing at the attached instance
		// that export and reload act on.
		Object existing = fm.findFragmentById(contentLayout.getId());
		if (existing instanceof DataStoreFragment) {
			fragment = (DataStoreFragment) existing;
		} else {
			fragment = new DataStoreFragment();
			final FragmentTransaction ft = fm.beginTransaction();
			ft.add(contentLayout.getId(), fragment);
			ft.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuResources.data_store_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == ResourceIds.dataStoreMenuExport) {
			fragment.exportData();
			return true;
		} else if (menuItem.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(menuItem);
		}
	}

	@Override
	public void onDialogButton(int requestCode, int resultCode) {
		// Only request code 1, the delete all dialog, answered with yes triggers the clear.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) { fragment.reload(); };
	}
}
