package com.welretix.tms.droid.tasker.settings.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.host.SyncSession;

import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.flow.FlowItem;
import com.welretix.tms.droid.tasker.flow.PendingBatchItem;
import com.welretix.tms.droid.tasker.flow.store.FlowDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * The data records of the record store, one row each: time, send state and size.
 */
public class StoreListAdapter extends BaseAdapter {
	private final Context context;
	private final FlowDataManager dataManager;
	/**
	 * A snapshot of the store. It is read again after every delete, not kept live.
	 */
	private List<PendingBatchItem> items;

	public StoreListAdapter(Context context) {
		this.context = context;
		// The application object must implement SyncSession, and its screen controller must be a
		// FlowDataManager.
		SyncSession session = (SyncSession) context.getApplicationContext();
		dataManager = (FlowDataManager) session.getScreenController();
		load();
	}

	private void load() {
		items = dataManager.getRecords();
		// A null result becomes an empty list, so the other methods never see null.
		if (items == null)
			items = new ArrayList<>();
	}

	/**
	 * Every state other than SENT and SENDING shows the error icon.
	 */
	public static int getStatusIcon(PendingBatchItem record) {
		switch (record.getState()) {
			case SENT: return DrawableResources.ic_sync_ok;
			case SENDING: return DrawableResources.ic_sync;
			default: return DrawableResources.ic_sync_error;
		}
	}

	public static String getTitle(PendingBatchItem record) {
		// The timestamp is taken as milliseconds since the epoch and formatted in the default
		// locale and time zone.
		return DateFormat.getDateTimeInstance().format(new Date(record.getTimestamp()));
	}

	public String getTitleAt(int position) {
		return getTitle(items.get(position));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public PendingBatchItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getId();
	}

	public void removeItem(int position) {
		// Deletes by row id, then reloads from the store, so the list always matches storage.
		dataManager.deleteRecord(items.get(position).getId());
		load();
		notifyDataSetChanged();
	}

	public void clearItems() {
		// Deletes only the records loaded at the last load. Records stored since then are kept.
		Collection<Long> ids = new ArrayList<>();
		for (FlowItem item : items)
			ids.add(item.getId());
		dataManager.deleteByIds(ids);
		load();
		notifyDataSetChanged();
	}

	/**
	 * Writes the text of every record, one after the other, gzip-compressed.
	 */
	public void exportTo(File file) throws IOException {
		// Closing the writer also closes the gzip stream, which writes the gzip trailer; until
		// then the file is not valid gzip.
		Writer out = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(file)), "UTF-8");
		try {
			for (PendingBatchItem item : items) {
				out.write(item.getRecord().toString());
				// A newline follows each record's text.
				out.write('\n');
			}
		} finally {
			out.close();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is filled again rather than inflated.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(Layouts.data_store_list_item, parent, false);
		PendingBatchItem item = items.get(position);
		((ImageView) convertView.findViewById(ResourceIds.dataStoreListItemImage)).setImageResource(getStatusIcon(item));
		((TextView) convertView.findViewById(ResourceIds.dataStoreListItemTitle)).setText(getTitle(item));
		((TextView) convertView.findViewById(ResourceIds.dataStoreListItemStatus)).setText(item.getState().getLabel());
		((TextView) convertView.findViewById(ResourceIds.dataStoreListItemSize)).setText(
				String.valueOf(item.getRecord().toString().length()));
		return convertView;
	}
}
