/*
 * Shows one stored flow record, looked up by the record_id extra through the application's
 * FlowDataManager, with its status icon, title and XML text. When the advanced data edit
 * preference is on, the text appears in an editable view with save and cancel buttons. Otherwise a
 * read-only view is shown and the button row is hidden. Saving parses the edited text back into a
 * DataElement and hands it to the data manager.
 */
package com.welretix.tms.droid.tasker.settings;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.base.ToolbarActivity;
import app.convert.Element;
import app.convert.ElementParser;
import app.format.Logger;
import app.host.SyncSession;
import app.messages.DataElement;
import app.tags.TagLibrary;

import com.welretix.droid.settings.AppSettings;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerFlowCodes;
import com.welretix.tms.droid.tasker.flow.PendingBatchItem;
import com.welretix.tms.droid.tasker.flow.store.FlowDataManager;
import com.welretix.tms.droid.tasker.settings.adapters.StoreListAdapter;

public class DataStoreRecordInfoActivity extends ToolbarActivity {
	private FlowDataManager dataManager;
	private TextView dataView;
	private Boolean editable;

	/**
	 * The parser uses tags from the model's registry. Any failure, including text that parses to
	 * something other than a DataElement, is logged and shown as a toast while the screen stays
	 * open.
	 */
	private void saveRecord() {
		ElementParser parser = new ElementParser(new TagLibrary(dataManager.getModel().getRegistry()));
		try {
			DataElement data = (DataElement) parser.parseString(dataView.getText().toString());
			dataManager.updateRecord(data);
			finish();
		} catch (Exception e) {
			Logger.error(TaskerFlowCodes.dataStoreRecordSaveFlow, e);
			Toast.makeText(this, "Error saving record: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs every time the screen becomes visible. A non-null dataView means setup has
		// already happened, so setup runs once per instance.
		if (dataView != null) {
			return;
		}
		
		long recordId = getIntent().getLongExtra("record_id", -1);
		// A missing extra yields -1, which closes the screen.
		if (recordId < 0) {
			finish();
			return;
		}
		
		// The application object must be a SyncSession whose screen controller is a
		// FlowDataManager, otherwise these casts throw ClassCastException.
		SyncSession session = (SyncSession) getApplicationContext();
		dataManager = (FlowDataManager) session.getScreenController();
		PendingBatchItem storeRecord = dataManager.getRecord(recordId);
		if (storeRecord == null) {
			finish();
			return;
		}
		setContentView(Layouts.data_store_record_screen);
		setTitle(StringIds.lbl_advanced_menu_dataStore);
		addDefaultBackButton();
		editable = AppSettings.getInstance().getBoolean(StringIds.pref_data_edit_advanced_id);

		ImageView backgroundImageView = (ImageView) findViewById(ResourceIds.dataStoreRecordScreenIcon);
		backgroundImageView.setImageResource(StoreListAdapter.getStatusIcon(storeRecord));
		
		TextView storeRecordTimestampView = (TextView) findViewById(ResourceIds.dataStoreRecordScreenTimestamp);
		storeRecordTimestampView.setText(StoreListAdapter.getTitle(storeRecord));
		
		Element recordXml = storeRecord.getRecord();
		dataView = (TextView) findViewById(ResourceIds.dataStoreRecordScreenData);
		TextView dataViewReadOnly = (TextView) findViewById(ResourceIds.dataStoreRecordScreenDataRO);
		TextView dataTextView;
		// dataView stays the field that saveRecord reads, even when it is hidden in read-only
		// mode.
		if (editable) {
			dataViewReadOnly.setVisibility(View.GONE);
			dataTextView = dataView;
		} else {
			dataView.setVisibility(View.GONE);
			dataTextView = dataViewReadOnly;
		}
		dataTextView.setText(recordXml.toString());

		Button cancelButton = (Button) findViewById(ResourceIds.dataStoreRecordScreenBtnCancel);
		// Both listeners are attached only when editing is allowed; otherwise their row is hidden
		// further down.
		if (editable) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
		
		Button saveButton = (Button) findViewById(ResourceIds.dataStoreRecordScreenBtnSave);
		if (editable) {
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// saveRecord closes the screen only after a successful save.
					saveRecord();
				}
			});
		}

		if (! editable) {
			TableLayout buttonsRow = (TableLayout) findViewById (ResourceIds.dataStoreRecordScreenTableButtons);
			buttonsRow.setVisibility(View.GONE);
		}
	}
}
