package com.welretix.tms.droid.tasker.flow;

import app.flow.BaseHistoryStore;
import app.messages.DataElement;

import com.welretix.tms.droid.tasker.TaskerApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Device store of the records a flow saves: the records go to storage and into the day's undo
 * history, which is loaded back from storage when an owner is set.
 */
public abstract class LocalRecordStore extends BaseHistoryStore {

	public LocalRecordStore() {
		initHistory();
	}

	/**
	 * Stores the given records. A planned task's record (one with an activity_id) is that task's
	 * progress, handed to the session's request listener: ptm 2 marks the task done, any other
	 * counts a form of it or completes its stop. The counts the dashboard and the drawer show are read again.
	 */
	@Override
	public synchronized boolean validate(Vector<DataElement> records) {
		// The records are saved before any listener runs, so they stay stored even if a listener
		// throws.
		saveRecords(records);
		// Records without an activity_id are only stored. A missing ptm, or one that is not the
		// Long 2, goes to onStart.
		for (DataElement record : records)
			if (record.getAttributeByName("activity_id") != null)
				if (Long.valueOf(2).equals(record.getLongObjByName("ptm"))) host.getRequestListener().onProgress(record);
				else host.getRequestListener().onStart(record);
		TaskerApp.getInstance().getDataStore().getHost().refresh();
		// This always reports success.
		return true;
	}

	/**
	 * Replaces the history with the stored records of today. The history element stays the same
	 * object, since the flow registry refers to it as "dHist".
	 */
	@Override
	protected void loadEntries() {
		// Removal runs from the end so the indices still to be removed stay valid.
		for (int i = historyStore.getChildCount() - 1; i >= 0; --i)
			historyStore.removeRecordAt(i, true);
		List<DataElement> records = loadDailyHistory();
		// A null result leaves the history empty.
		if (records != null)
			for (DataElement record : records)
				historyStore.addRecord(record);
	}

	/**
	 * Removes the stored rows of the given items.
	 */
	protected boolean saveBatches(List<PendingBatchItem> items) {
		// Null items are skipped. With no ids left, deleteByIds is not called and false is
		// returned.
		List<Long> ids = new ArrayList<Long>(items.size());
		for (PendingBatchItem item : items)
			if (item != null)
				ids.add(item.getId());
		return !ids.isEmpty() && deleteByIds(ids);
	}

	protected static Date startOfToday() {
		// This gives midnight in the default time zone, e.g. 14:35:12.250 becomes 00:00:00.000 of
		// the same day.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today.getTime();
	}

	protected abstract List<DataElement> loadDailyHistory();

	protected abstract void saveRecords(Vector<DataElement> records);

	public abstract UserImageFile buildImageName(String path, String user, String device, String username, int fileIndex);

	public abstract boolean hasStorageSpace();

	public abstract boolean deleteByIds(Collection<Long> ids);

	public abstract List<UserImageFile> listImageFiles();

	public abstract void processBatch(Collection<Long> ids, FlowItem.SendState state);
}
