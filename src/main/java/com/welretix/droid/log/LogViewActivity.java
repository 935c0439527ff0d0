package com.welretix.droid.log;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.base.PermissionActivity;
import app.common.core.R;
import app.format.LogRecord;
import app.format.Logger;
import app.res.ArrayResources;
import app.res.MenuIds;
import app.res.StringIds;
import app.res.ViewIds;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The log viewer: stored and new log entries, newest first with their level icons; a tap shows
 * the entry, the menu filters by level, sends the entries to the log URL or clears them.
 */
public class LogViewActivity extends PermissionActivity
		implements AndroidLogger.LogListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private LogDataAdapter adapter;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, LogViewActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_view_screen);
		setTitle(R.string.showlog_button_text);
		addDefaultBackButton();

		listView = (ListView) findViewById(ViewIds.listView);
		listView.setOnItemClickListener(this);
		loadAdapter(Logger.TRACE);
		// Registered only after the adapter exists, because onLogAdded uses it. onDestroy removes
		// it so the logger does not keep a finished activity.
		AndroidLogger.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		AndroidLogger.getInstance().removeListener(this);
		super.onDestroy();
	}

	private void loadAdapter(int minLevel) {
		// A new adapter each time drops the old one's rows. After clear, the list therefore starts
		// over while keeping the chosen minimum level.
		adapter = new LogDataAdapter(this, AndroidLogger.getInstance().getStore());
		adapter.setLogs(new ArrayList<LogRecord>());
		adapter.setListView(listView);
		adapter.setMinLevel(minLevel);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.log_list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == ViewIds.logLevel) {
			chooseLevel();
		} else if (id == ViewIds.logSend) {
			AndroidLogger.getInstance().sendNow();
			// The toast only confirms the request, and onLogsSent reports the result.
			Toast.makeText(this, StringIds.message_log_entries_send_request_received, Toast.LENGTH_SHORT).show();
		} else if (id == ViewIds.logClear) {
			AndroidLogger.getInstance().clear();
			// Reloads with the current level, so clearing does not reset the filter.
			loadAdapter(adapter.getMinLevel());
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void chooseLevel() {
		new AlertDialog.Builder(this)
				.setTitle(StringIds.title_dialog_chooseLogLevel)
				.setSingleChoiceItems(ArrayResources.log_level_lbls, adapter.getMinLevel(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								adapter.setMinLevel(which);
								dialog.dismiss();
							}
						})
				.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogRecord record = adapter.getLogAt(position);
		// Positions without a record open no dialog.
		if (record == null) {
			return;
		}
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(StringIds.title_logEntry);
		dialog.setContentView(R.layout.log_entry_dialog);
		((TextView) dialog.findViewById(ViewIds.logEntryLevel)).setText(record.getLevelName());
		((TextView) dialog.findViewById(ViewIds.logEntryTime)).setText(
				DateFormat.getDateTimeInstance().format(new Date(record.getTimestamp())));
		((TextView) dialog.findViewById(ViewIds.logEntryMessage)).setText(record.getMessage());
		dialog.findViewById(ViewIds.logEntryClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onLogAdded(final LogRecord record) {
		// This may be called off the UI thread. The record is added here, and the refresh and
		// redraw are posted so the view is only touched on the UI thread.
		adapter.addLog(record);
		listView.post(new Runnable() {
			@Override
			public void run() {
				adapter.endRefresh();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onLogsSent(final List<LogEntry> entries, final boolean connectionFailed) {
		// The callback can come from the sending thread, so the toast is shown on the UI thread.
		// The order of checks matters: a failed connection wins over a null list, which means an
		// error, and an empty list means nothing was sent.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String text;
				if (connectionFailed) {
					text = getString(StringIds.message_log_entries_send_no_network);
				} else if (entries == null) {
					text = getString(StringIds.message_log_entries_send_error);
				} else if (entries.isEmpty()) {
					text = getString(StringIds.message_log_entries_sent_no_entries);
				} else {
					text = getString(StringIds.message_log_entries_sent, entries.size());
				}
				Toast.makeText(LogViewActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
