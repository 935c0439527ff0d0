package com.welretix.droid.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.format.LogRecord;
import app.format.LogSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The log records kept on the device until they are sent: one SQLite table, rows in the order
 * they were written.
 */
public class LogStore extends SQLiteOpenHelper {

	private static final String DB_NAME = "logs.db";
	private static final String TABLE = "logs";

	public LogStore(Context context) {
		// Uses the application context, so a helper that outlives an Activity does not hold on to
		// it.
		super(context.getApplicationContext(), DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this only when logs.db does not exist yet, so edits here never
		// reach existing installs. AUTOINCREMENT keeps ids rising, which the "id ASC" and "id
		// DESC" orderings rely on. New rows start unsent through the DEFAULT 0.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, ts INTEGER, level INTEGER,"
				+ " source_id INTEGER, source_name TEXT, message TEXT, sent INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Every public method is synchronized on this helper, so inserts, marks and reads from
	 * different threads do not interleave. The single transaction stores all records or none and
	 * commits once instead of once per row.
	 */
	public synchronized void insertAll(List<LogRecord> records) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (LogRecord record : records) {
				ContentValues values = new ContentValues();
				values.put("ts", record.getTimestamp());
				values.put("level", record.getLevel());
				// A null source leaves source_id and source_name NULL, and query() then still
				// builds a LogSource from those NULL columns.
				if (record.getSource() != null) {
					values.put("source_id", record.getSource().getId());
					values.put("source_name", record.getSource().getName());
				}
				values.put("message", record.getMessage());
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Removes sent and unsent rows alike.
	 */
	public synchronized void deleteAll() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	public synchronized int countUnsent() {
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE sent = 0", null);
		try {
			// COUNT(*) yields one row even on an empty table, so an empty table gives 0.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * The oldest unsent entries, at most limit of them.
	 */
	public synchronized List<LogEntry> getUnsentEntries(int limit) {
		// Oldest first by id. A limit of 0 returns nothing, and in SQLite a negative LIMIT means
		// no upper bound.
		return query("sent = 0", null, "id ASC", String.valueOf(limit));
	}

	public synchronized void markSent(List<LogEntry> entries) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// One ContentValues serves every row. Ids with no row update nothing, and an empty
			// list commits an empty transaction.
			ContentValues values = new ContentValues();
			values.put("sent", 1);
			for (LogEntry entry : entries) {
				db.update(TABLE, values, "id = ?", new String[] { String.valueOf(entry.getId()) });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Summaries of all stored entries, newest first.
	 */
	public synchronized List<LogSummary> getSummaries() {
		List<LogSummary> result = new ArrayList<LogSummary>();
		// Reads only the columns a summary needs. The message is cut here, and the full text comes
		// from getEntry.
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "id", "ts", "level", "message" },
				null, null, null, null, "id DESC");
		try {
			while (c.moveToNext()) {
				result.add(new LogSummary(c.getLong(0), c.getLong(1), c.getInt(2),
						LogSummary.truncateMessage(c.getString(3))));
			}
		} finally {
			c.close();
		}
		return result;
	}

	public synchronized LogEntry getEntry(int id) {
		List<LogEntry> entries = query("id = ?", new String[] { String.valueOf(id) }, null, null);
		// Returns null when no row has this id.
		return entries.isEmpty() ? null : entries.get(0);
	}

	private List<LogEntry> query(String where, String[] args, String order, String limit) {
		List<LogEntry> result = new ArrayList<LogEntry>();
		// The column order here fixes the getX indexes 0 to 6 used below.
		Cursor c = getReadableDatabase().query(TABLE,
				new String[] { "id", "ts", "level", "source_id", "source_name", "message", "sent" },
				where, args, null, null, order, limit);
		try {
			while (c.moveToNext()) {
				LogSource source = new LogSource(c.getInt(3), c.getString(4));
				result.add(new LogEntry(c.getLong(0), c.getLong(1), c.getInt(2), source, c.getString(5),
						c.getInt(6) != 0));
			}
		} finally {
			c.close();
		}
		return result;
	}
}
