/*
 * Stores flow data records and image-file records in a local SQLite database with two tables, data
 * and image, each row tagged with the current account id and a send-state code. The outer manager
 * builds a DataQuery bound to the account id from the host settings and hands it to the inner
 * helper, which runs the SQL and turns rows back into objects. Data rows hold the record's text,
 * which is parsed back into a DataElement with an ElementParser built on the historyStore
 * registry. New rows start as NOT_SENT; setOwner puts rows left in SENDING back to NOT_SENT, and
 * pruneStaleEntries removes SENT rows older than today. Most manager methods log failures and then
 * either return null, false, -1 or an empty result, or rethrow.
 */
package com.welretix.tms.droid.tasker.flow.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.convert.ElementParser;
import app.convert.TextParseException;
import app.messages.DataElement;
import app.format.Logger;
import app.host.SyncSession;
import app.flow.Identified;
import app.tags.TagLibrary;

import com.welretix.tms.droid.tasker.flow.AttachmentStore;
import com.welretix.tms.droid.tasker.flow.BatchIterator;
import com.welretix.tms.droid.tasker.flow.DataQuery;
import com.welretix.tms.droid.tasker.flow.FlowLogCodes;
import com.welretix.tms.droid.tasker.flow.FlowItem.SendState;
import com.welretix.tms.droid.tasker.flow.LocalRecordStore;
import com.welretix.tms.droid.tasker.flow.PendingBatchItem;
import com.welretix.tms.droid.tasker.flow.UserImageFile;
import com.welretix.tms.droid.tasker.gis.db.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Manager methods lock on this object, while the helper's own methods lock on the helper, so a
 * manager call that reaches the helper holds both locks.
 */
public class FlowDataManager extends LocalRecordStore 
{	private Context context;
	/**
	 * Created in the constructor; every database access in this class goes through it.
	 */
	protected FlowDatabaseHelper helper;
	
	//-----------------------------------------------------------------
	private static class DataRecordQuery extends DataQuery
	{	public DataRecordQuery(long userId)
		{	super("data", "_id", "user", "state", "timest", userId);
		}
	}

	//-----------------------------------------------------------------
	private static class ImageQuery extends DataQuery
	{	public ImageQuery(DataQuery query)
		{	super(query);
		}
		
		/**
		 * Same column names as the data query, so the shared filter logic works on the image table
		 * unchanged.
		 */
		public ImageQuery(long userId)
		{	super("image", "_id", "user", "state", "timest", userId);
		}
	}
	
	//-----------------------------------------------------------------
	private class FlowDatabaseHelper extends DatabaseHelper
	{
		/**
		 * Projection order matters: readDataRecord reads by position, so _id must stay 0, timest
		 * 1, state 2 and data 3.
		 */
		final String[] dataColumns =
		{	"_id", 
			"timest",
			"state", 
			"data",
			"user"
		};

		/**
		 * readImageRecord looks columns up by name, so this order can change freely.
		 */
		final String[] imageColumns = 
		{	"_id",
			"username",
			"device_id",
			"timest",
			"state", 
			"path",
			"file_index",
			"user"
		};

		//--------------------------------------------------------------
		public FlowDatabaseHelper(Context context)
		{	super(context, "agritasker_flow_data", null, 5);
		}

		//--------------------------------------------------------------
		private String[] toStringArray(Object... args)
		{	String[] results = new String[args.length];
			// Turns selection arguments into strings, e.g. toStringArray(42L) gives {"42"}; a null
			// argument throws NullPointerException here.
			for (int i = 0; i < args.length; i++) {
				results[i] = args[i].toString();
			}
			return results;
		}

		//---------------------------------------------------------------
		private PendingBatchItem readDataRecord(ElementParser parser, Cursor cursor)
			throws TextParseException, IOException
		{	String xml = cursor.getString(3);
			// Column 3 is the stored record text; the cast assumes the parser returns a
			// DataElement for it, and a parse failure propagates to the caller.
			DataElement data = (DataElement) parser.parseString(xml);	
			
			// Column 2 holds the numeric code, which SendState.fromCode maps back to its state.
			PendingBatchItem rec = new PendingBatchItem(
				cursor.getLong(0), cursor.getLong(1), 
				SendState.fromCode(cursor.getInt(2)), data);
			return rec;
		}
		
		//---------------------------------------------------------------
		private UserImageFile readImageRecord(Cursor cursor)
		{	UserImageFile record = new UserImageFile();
			// The path column is read into filePath, while toContentValues writes it from
			// getName().
			record.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			record.setUserId(cursor.getString(cursor.getColumnIndex("username")));
			record.setDeviceId(cursor.getString(cursor.getColumnIndex("device_id")));
			record.setTimestamp(cursor.getLong(cursor.getColumnIndex("timest")));
			record.setState(SendState.fromCode(cursor.getInt(cursor.getColumnIndex("state"))));
			record.setFilePath(cursor.getString(cursor.getColumnIndex("path")));
			record.setFileIndex(cursor.getInt(cursor.getColumnIndex("file_index")));
			record.setOwnerId(cursor.getLong(cursor.getColumnIndex("user")));
			return record;
		}
				
		//---------------------------------------------------------------
		private ContentValues toContentValues(UserImageFile image, ContentValues values)
		{		
			// A null image leaves the given values unchanged.
			if (image == null)
				return values;
			
			values.put("_id",			image.getId());
			values.put("username",		image.getUserId());
			values.put("device_id",		image.getDeviceId());
			// getImageByPath matches rows on this column, and deleteImage uses getName() as the
			// file to remove from disk.
			values.put("path",			image.getName());
			values.put("state",			image.getState().getCode());
			values.put("timest",		image.getTimestamp());
			values.put("file_index",	image.getFileIndex());
			values.put("user",			image.getOwnerId());
			
			return values;
		}
		
		//---------------------------------------------------------------
		public synchronized UserImageFile findOrCreateImage(
			String path, String user, String device, String file, int index)
		{	UserImageFile image = getImageByPath(path);
		
			// No row for this path yet: a new record gets its id from the host connection's nextId
			// and starts as NOT_SENT. The lookup and insert run under the helper lock, so other
			// helper calls can't slip between them.
			if (image == null) {
				image = new UserImageFile(path, user, device, file, index);
				image.setId(host.getConnection().nextId());
				image.setState(SendState.NOT_SENT);
				insertImage(image);
			}
			
			return image;
		}
		
		//---------------------------------------------------------------
		public synchronized int deleteRows(DataQuery query)
		{	return super.delete(
				query.getIdColumn(), query.buildSelection(), 
				query.getSelectionArgs());
		}
		
		//----------------------------------------------------------------------
		public synchronized void clearTables()
		{	super.clearTable("data");
			// Runs after clearing data; an exception there leaves the image table untouched.
			super.clearTable("image");
		}
		
		//---------------------------------------------------------------
		public synchronized List<PendingBatchItem> queryDataRecords(DataRecordQuery query)
			throws TextParseException, IOException
		{	List<PendingBatchItem> records = new LinkedList<PendingBatchItem>();
		
			// No ORDER BY here, so row order is left to SQLite; the row count is capped by the
			// query's limit.
			Cursor cursor = getReadableDatabase().query(
				"data", dataColumns, query.buildSelection(), 
				query.getSelectionArgs(), null, null, null, query.getLimit());
		
			try {
				// The parser is built only when there is at least one row and is reused for all
				// rows; a parse error on any row throws and discards the rows read so far, while
				// finally still closes the cursor.
				if (cursor.moveToFirst()) {
					TagLibrary lib = new TagLibrary(historyStore.getRegistry());
					ElementParser parser = new ElementParser(lib);
				
					while (!cursor.isAfterLast()) {
						records.add(readDataRecord(parser, cursor));
						cursor.moveToNext();
					}
				}
			} finally {
				cursor.close();
			}
			
			return records;
		}
		
		//---------------------------------------------------------------
		public synchronized Vector<DataElement> queryDataValues(DataRecordQuery query)
			throws TextParseException, IOException
		{	Vector<DataElement> results = new Vector<DataElement>();
			
			// Same as queryDataRecords but ordered by timest ascending, and only the parsed
			// DataElement is kept.
			Cursor cursor = getReadableDatabase().query(
				"data", dataColumns, query.buildSelection(), 
				query.getSelectionArgs(), null, null, "timest", query.getLimit());
		
			try {
				if (cursor.moveToFirst()) {
					TagLibrary lib = new TagLibrary(historyStore.getRegistry());
					ElementParser parser = new ElementParser(lib);
					
					while (!cursor.isAfterLast()) {
						PendingBatchItem rec = readDataRecord(parser, cursor);
						results.add(rec.getRecord());
						cursor.moveToNext();
					}
				}
			} finally {
				cursor.close();
			}
			
			return results;
		}
		
		//---------------------------------------------------------------
		public synchronized List<UserImageFile> queryImageRecords(ImageQuery query)
		{	Cursor cursor = getReadableDatabase().query(
				"image", imageColumns, query.buildSelection(), 
				query.getSelectionArgs(), null, null, "timest ASC");
					
			// No limit is applied, and rows come oldest first.
			try {
				if (cursor.moveToFirst()) {
					List<UserImageFile> results = new ArrayList<UserImageFile>(
						cursor.getCount());
					
					while (!cursor.isAfterLast()) {
						results.add(readImageRecord(cursor));
						cursor.moveToNext();
					}
					
					return results;
				}
				// The empty result is Collections.emptyList(), which is immutable, unlike the
				// ArrayList returned when rows exist.
				return Collections.emptyList();
			} finally {
				cursor.close();
			}
		}
		
		//--------------------------------------------------------------
		public synchronized PendingBatchItem getDataRecord(long id)
			throws TextParseException, IOException
		{	Cursor cursor = super.query(
				"data", dataColumns, "_id = ?", toStringArray(id));
			
			// Only the first row is read; null when no row has this id.
			try {
				if (cursor.moveToFirst()) {
					TagLibrary lib = new TagLibrary(historyStore.getRegistry());
					ElementParser parser = new ElementParser(lib);
					return readDataRecord(parser, cursor);
				}
				return null;
			} finally {
				cursor.close();
			}
		}
		
		//--------------------------------------------------------------
		public synchronized UserImageFile getImageByPath(String path)
		{	Cursor cursor = super.query(
				"image", imageColumns, "path=?", toStringArray(path));

			// If several rows share the path, only the first returned is used; null when none
			// match.
			try {
				if (cursor.moveToFirst())
					return readImageRecord(cursor);
				return null;
			} finally {
				cursor.close();
			}
		}
		
		//--------------------------------------------------------------
		public synchronized List<Identified> queryImageFiles(ImageQuery query)
		{	List<UserImageFile> results = queryImageRecords(query);
			// Copied element by element because Java generics don't let a List<UserImageFile> be
			// used as a List<Identified>.
			List<Identified> iFiles = new ArrayList<Identified>(results.size());
			
			for (UserImageFile file : results)
				iFiles.add(file);
				
			return iFiles;
		}
		
		//--------------------------------------------------------------
		public synchronized int countRows(DataQuery query)
		{	Cursor cursor = super.query(
				query.getIdColumn(), toStringArray("count(*)"), 
				query.buildSelection(), query.getSelectionArgs());
			
			// count(*) always yields exactly one row, so moveToFirst needs no check.
			try {
				cursor.moveToFirst();
				return cursor.getInt(0);
			} finally {
				cursor.close();
			}
		}
		
		//--------------------------------------------------------------
		public synchronized UserImageFile insertImage(UserImageFile record)
		{	ContentValues values = toContentValues(record, new ContentValues());
			
			// A failed insert is only logged; the record is still returned, so findOrCreateImage
			// hands it back without a stored row.
			if (super.insert("image", values) == -1)
				Logger.error(FlowLogCodes.SQL_INSERT_LOG,
					"Error inserting image record: " + record);
			return record;
		}
		
		//--------------------------------------------------------------
		public synchronized int updateStates(DataQuery query, SendState state)
		{	ContentValues values = new ContentValues();
			// Only the state column, named by getTypeColumn(), is set; the result is the number of
			// rows changed.
			values.put(query.getTypeColumn(), state.getCode());
			
			return super.update(query.getIdColumn(), values, 
				query.buildSelection(), query.getSelectionArgs());
		}
		
		//--------------------------------------------------------------
		public synchronized int updateDataRecord(DataElement rec)
		{	String id = rec.getAttribute("id");
		
			// Only the data text is rewritten; timestamp, state and owner keep their stored
			// values. A missing "id" attribute makes toStringArray throw, which updateRecord turns
			// into false.
			ContentValues values = new ContentValues(1);
			values.put("data", rec.toString());
			
			return super.update("data", values, "_id = ?", toStringArray(id));
		}
		
		//--------------------------------------------------------------
		@Override
		public void onCreate(SQLiteDatabase db)
		{	try {
				// The data column holds the record text; with SQLite type affinity, text that
				// isn't a number is stored as text despite the INTEGER type.
				db.execSQL("CREATE TABLE data (" +
					"_id INTEGER PRIMARY KEY, " +
					"timest INTEGER NOT NULL, " +
					"user INTEGER NOT NULL, " +
					"state INTEGER NOT NULL, " +
					"data INTEGER NOT NULL);");
				
				// file_index is the only column here that allows NULL.
				db.execSQL("CREATE TABLE image (" +
					"_id INTEGER PRIMARY KEY, " +
					"username VARCHAR NOT NULL, " +
					"device_id VARCHAR NOT NULL, " +
					"timest INTEGER NOT NULL, " +
					"user INTEGER NOT NULL, " +
					"state INTEGER NOT NULL, " +
					"path VARCHAR NOT NULL, " +
					"file_index INTEGER);");
			} catch (Exception ex) {
				// Logged and rethrown, so a failure to create the tables surfaces to whatever
				// opened the database.
				Logger.error(FlowLogCodes.SQL_ON_CREATE,
					"Error creating DB tables: " + ex.getMessage());
				throw ex;
			}
		}
		
		//--------------------------------------------------------------
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{	// The schema is unchanged between versions; each step is only logged
			// For example oldVersion 3 and newVersion 5 logs "version 4" then "version 5" and
			// alters nothing.
			for (int version = oldVersion; version < newVersion; version++)
				Logger.info(FlowLogCodes.SQL_UPGRADE, "Upgrading DB to version " + (version + 1));
		}
		
		//---------------------------------------------------------------
		public synchronized void insertDataRecords(Vector<DataElement> records)
		{	if (records.size() > 0) {
				// All inserts share one transaction. An insert returning -1 is logged, the loop
				// goes on and the rest are still committed; an exception skips
				// setTransactionSuccessful, so endTransaction rolls back the whole batch.
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
			
				try {
					for (int i = 0; i < records.size(); i++) {
						DataElement rec = records.elementAt(i);				
						ContentValues values = new ContentValues();
						// The row id comes from the record's "id" attribute, so a duplicate id
						// fails that insert. timest is the moment of saving, not a value taken
						// from the record.
						values.put("_id", rec.getLongObjByName("id").longValue());
						values.put("timest", System.currentTimeMillis());
						values.put("state", SendState.NOT_SENT.getCode());
						values.put("data", rec.toString());
						values.put("user", host.getSettings().getAccountId());
						
						if (db.insert("data", null, values) == -1)
							Logger.error(FlowLogCodes.SAVE_DATA_RECORDS, "Error inserting data record: " + rec);
					}
				
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		}
	}
	
	//------------------------------------------------------------------
	private void deleteImages(ImageQuery query)
	{	List<Identified> files = helper.queryImageFiles(query);
		
		// Each image's file and row are removed one by one; a failure partway leaves earlier
		// deletions in place.
		for (Identified file : files)
			deleteImage(file);
	}
	
	//------------------------------------------------------------------
	private void updateStatesByIds(Collection<Long> ids, SendState state)
	{	try {
			// Targets the image table for the current account; errors are logged and rethrown, so
			// updateStatesInBatches stops at the first failed chunk.
			DataQuery query = new ImageQuery(host.getSettings().getAccountId());
			query.setIds(ids);
			helper.updateStates(query, state);
		} catch (Exception ex) {
			Logger.error(FlowLogCodes.SET_IMAGE_STATE, ex);
			throw ex;
		}
	}
	
	//---------------------------------------------------------------
	public FlowDataManager(Context context) 
	{	helper = new FlowDatabaseHelper(context);
		// Kept for the AttachmentStore built in refresh and hasStorageSpace.
		this.context = context;
		
		FlowRecordStatusText.touch();
	}
	
	//---------------------------------------------------------------
	public synchronized boolean deleteRecord(Long pk)
	{	try {
			// The single loaded record is passed to saveBatches and its result returned; if no row
			// has this key, the list holds null. Any exception is logged and gives false.
			PendingBatchItem rec = helper.getDataRecord(pk);
			return saveBatches(Collections.singletonList(rec));
		} catch (Exception ex) {
			Logger.error(FlowLogCodes.DELETE_DATA_RECORDS, ex);
			return false;
		}
	}
	
	//---------------------------------------------------------------
	public boolean deleteImage(Identified file)
	{	File ioFile = new File(file.getName());
	
		// A missing file is skipped, and a failed file deletion is only logged; the row is removed
		// in either case.
		if (ioFile.exists() && !ioFile.delete())
			Logger.error(FlowLogCodes.DELETE_SENT_IMAGES, "Unable to delete image " + ioFile);

		DataQuery query = new ImageQuery(host.getSettings().getAccountId());
		query.setId(file.getId());
	
		// True only when exactly one row matched this id for the current account.
		return helper.deleteRows(query) == 1;
	}
	
	//--------------------------------------------------------------
	public synchronized List<PendingBatchItem> getRecords()
	{	try {
			// All data records of the current account in any state, unordered.
			DataRecordQuery query = new DataRecordQuery(host.getSettings().getAccountId());
			return helper.queryDataRecords(query);
		} catch (Exception ex) {
			Logger.error(FlowLogCodes.GET_ALL_DATA_RECORDS, ex);
			// Null on failure, so callers can tell an error from an empty store.
			return null;
		}
	}
	
	//--------------------------------------------------------------
	public synchronized PendingBatchItem getRecord(long pk)
	{	try {
			return helper.getDataRecord(pk);
		} catch (Exception ex) {
			Logger.error(FlowLogCodes.GET, ex);
			return null;
		}
	}
	
	//--------------------------------------------------------------
	public int countByState(SendState... states)
	{	try {
			// Returns -1 on any error, which callers must not take as a count.
			DataQuery query = new DataRecordQuery(host.getSettings().getAccountId());
			query.setTypes(states);
			return helper.countRows(query);
		} catch (Exception ex) {
			Logger.error(FlowLogCodes.GET_DATA_RECORDS_COUNT, ex);
			return -1;
		}
	}
	
	//--------------------------------------------------------------
	public int countImagesByState(SendState... states)
	{	try {
			DataQuery query = new ImageQuery(host.getSettings().getAccountId());
			query.setTypes(states);
			return helper.countRows(query);
		} catch (Exception ex) {
			Logger.error(FlowLogCodes.GET_IMAGE_RECORDS_COUNT, ex);
			// Unlike countByState, errors are rethrown after logging rather than mapped to -1.
			throw ex;
		}
	}
	
	//--------------------------------------------------------------
	public List<Identified> getUnsentImages()
	{	try {
			ImageQuery query = new ImageQuery(host.getSettings().getAccountId());
			query.setTypes(SendState.NOT_SENT);
			return helper.queryImageFiles(query);
		} catch (Exception ex) {
			Logger.error(FlowLogCodes.GET_NOT_SENT_IMAGES, ex);
			throw ex;
		}
	}
	
	//--------------------------------------------------------------
	public int countUnsentUntilToday()
	{	try {
			DataQuery query = new DataRecordQuery(host.getSettings().getAccountId());
			query.setTypes(SendState.NOT_SENT);
			
			// For example, called at 10:15 on a Wednesday, the cut-off becomes Tuesday
			// 23:59:59.999 in local time; Calendar.add also rolls back across month and year
			// boundaries.
			Calendar today = Calendar.getInstance();
			// The count covers unsent records up to 23:59:59.999 of yesterday.
			today.add(Calendar.DATE, -1);
			today.set(Calendar.HOUR_OF_DAY, 23);
			today.set(Calendar.MINUTE, 59);
			today.set(Calendar.SECOND, 59);
			today.set(Calendar.MILLISECOND, 999);
			// Records stamped today fall after this cut-off and are not counted.
			query.setToDate(today.getTime());
			
			return helper.countRows(query);
		} catch (Exception ex) {
			Logger.error(FlowLogCodes.GET_DATA_RECORDS_COUNT, ex);
			return -1;
		}
	}
	
	//--------------------------------------------------------------
	public Vector<DataElement> getUnsentRecords(int limit)
	{	try {
			DataRecordQuery query = new DataRecordQuery(host.getSettings().getAccountId());
			query.setTypes(SendState.NOT_SENT);
			// With ordering by timest, the oldest unsent records come first, up to limit; on error
			// an empty Vector is returned, never null.
			query.setLimit(limit);
			return helper.queryDataValues(query);
		} catch (Exception ex) {
			Logger.error(FlowLogCodes.GET_UNSENT_RECORDS, ex);
			return new Vector<DataElement>();
		}
	}
		
	//------------------------------------------------------------------
	// Updates the states of image records, at most 100 ids per statement
	public void updateStatesInBatches(Collection<Long> ids, SendState state)
	{	if (ids != null && ids.size() > 0) {
			// For example 250 ids become updates of 100, 100 and 50 ids. Each chunk is its own
			// statement outside any transaction, so a failure in a later chunk leaves earlier
			// chunks updated.
			BatchIterator<Long> chunks = new BatchIterator<Long>(
				ids, 100);
			while (chunks.hasNext())
				updateStatesByIds(chunks.next(), state);
		}
	}
	
	/**
	 * Sets the state of data records, not images, for the current account in one statement with no
	 * chunking; errors are logged and rethrown.
	 */
	@Override
	public void processBatch(Collection<Long> ids, SendState state) {
		// No ids, no rows: an empty id list would leave the query unfiltered and set every record's state.
		if (ids == null || ids.isEmpty())
			return;
		try {
			DataQuery query = new DataRecordQuery(host.getSettings().getAccountId());
			query.setIds(ids);
			helper.updateStates(query, state);
		} catch (Exception ex) {
			Logger.error(FlowLogCodes.SET_IMAGE_STATE, ex);
			throw ex;
		}
	}
	
	//---------------------------------------------------------------
	public synchronized boolean updateRecord(DataElement rec)
	{	try {
			// Several rows for one id are logged as an error; only exactly one updated row counts
			// as success.
			int rowCount = helper.updateDataRecord(rec);
			
			if (rowCount > 1)
				Logger.error(FlowLogCodes.UPDATE_DATA_RECORD,
					rowCount + " records with same " + rec.getAttribute("id") + " id detected");
			
			return rowCount == 1;
			} catch (Exception ex) {
			Logger.error(FlowLogCodes.UPDATE_DATA_RECORD, ex);
			return false;
		}
	}
	
	//---------------------------------------------------------------
	@Override
	public synchronized void setOwner(SyncSession owner)
	{	super.setOwner(owner);
	
		// Without a logged-in account there is no account id to scope the reset, so nothing is
		// changed.
		if (!owner.getSettings().isLoggedIn())
			return;
		
		long userId = owner.getSettings().getAccountId();
	
		// Records left in SENDING state are put back to NOT_SENT
		FlowDatabaseHelper helper = this.helper;
		// Resetting SENDING to NOT_SENT makes these rows eligible again for getUnsentRecords and
		// getUnsentImages, which select NOT_SENT only.
		DataQuery dataQuery = new DataRecordQuery(userId);
		dataQuery.setTypes(SendState.SENDING);
		int updateCount = helper.updateStates(dataQuery, SendState.NOT_SENT);
	
		if (updateCount > 0)
			Logger.debug(FlowLogCodes.INITIALIZE,
				"State of " + updateCount + " data records was updated from SNEDING to NOT_SENT");
	
		// Same reset for image rows of this account.
		DataQuery imageQuery = new ImageQuery(userId);
		imageQuery.setTypes(SendState.SENDING);
		updateCount = helper.updateStates(imageQuery, SendState.NOT_SENT);
	
		if (updateCount > 0)
			Logger.debug(FlowLogCodes.INITIALIZE,
				"State of " + updateCount + " image records was updated from SNEDING to NOT_SENT");
	}
	
	//---------------------------------------------------------------
	@Override
	public synchronized void refresh()
	{	AttachmentStore attachmentStore = new AttachmentStore(context);
		// The attachment store is cleared first, and its errors propagate; errors from clearing
		// the tables are only printed.
		attachmentStore.clearStore();
		try {
			helper.clearTables();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	//---------------------------------------------------------------
	@Override
	protected synchronized int pruneStaleEntries()
	{	int count = super.pruneStaleEntries();
	
		// SENT data records of the current account up to the start of today are passed to
		// saveBatches, then image rows matched by an ImageQuery built from the same query are
		// deleted with their files.
		Date today = startOfToday();
		DataRecordQuery query = new DataRecordQuery(host.getSettings().getAccountId());
		query.setTypes(SendState.SENT);
		query.setToDate(today);
	
		try {
			saveBatches(helper.queryDataRecords(query));
			deleteImages(new ImageQuery(query));
		} catch (Exception ex) {
			Logger.error(FlowLogCodes.REMOVE_OLD_RECORDS, ex);
		}
	
		// Only the parent's count is returned; rows handled by this override are not added to it.
		return count;
	}
	
	//---------------------------------------------------------------
	@Override
	protected void saveRecords(Vector<DataElement> records)
	{	helper.insertDataRecords(records);
	}
	
	//-----------------------------------------------------------------------------
	@Override
	public UserImageFile buildImageName(
		String path, String user, String device, String username, int fileIndex)
	{	try {
			// The caller's username goes into the helper's file argument; errors are logged and
			// rethrown.
			return helper.findOrCreateImage(path, user, device, username, fileIndex);
		} catch (Exception ex) {
			Logger.error(FlowLogCodes.ADD_IMAGE_RECORD_IF_NOT_PRESENT, ex);
			throw ex;
		}
	}
	
	//-----------------------------------------------------------------------------
	@Override
	public boolean hasStorageSpace()
	{	AttachmentStore attachmentStore = new AttachmentStore(context);
		// Clears the attachment store, then deletes every data record of the current account
		// whatever its state, and reports true unless the delete throws.
		attachmentStore.clearStore();
		try {
			DataRecordQuery query = new DataRecordQuery(host.getSettings().getAccountId());
			helper.deleteRows(query);	
			return true;
		} catch (Exception ex) {
			Logger.error(FlowLogCodes.DELETE_DATA_RECORDS, ex);
			return false;
		}
	}
	
	//-----------------------------------------------------------------------------
	@Override
	public synchronized boolean deleteByIds(Collection<Long> ids)
	{	try {
			// No ids, no rows: an empty id list would leave the query unfiltered.
			if (ids.isEmpty())
				return true;
			// A null ids collection makes isEmpty throw, which is logged and returns false.
			DataQuery dataQuery = new DataRecordQuery(host.getSettings().getAccountId());
			dataQuery.setIds(ids);
			int deleteCount = helper.deleteRows(dataQuery);
		
			// A count mismatch, e.g. ids naming rows of another account or already deleted, is
			// only logged; the method still returns true.
			if (deleteCount != ids.size())
				Logger.error(FlowLogCodes.DELETE_DATA_RECORDS,
					"Number of actual intended deleted records doesnt match");
			return true;
		} catch (Exception ex) {
			Logger.error(FlowLogCodes.DELETE_DATA_RECORDS, ex);
			return false;
		}
	}
	
	//-----------------------------------------------------------------------------
	@Override
	public synchronized List<UserImageFile> listImageFiles() 
	{	try {
			// All image rows of the current account, oldest first; null on failure.
			return helper.queryImageRecords(new ImageQuery(host.getSettings().getAccountId()));
		} catch (Exception ex) {
			Logger.error(FlowLogCodes.GET_ALL_IMAGE_RECORDS, ex);
			return null;
		}
	}

	@Override
	protected synchronized List<DataElement> loadDailyHistory() {
		// Records from the start of today onward, any state, ordered by timest. Only IOException
		// and TextParseException are caught, printed and turned into null; other exceptions
		// propagate.
		try {
			DataRecordQuery query = new DataRecordQuery(host.getSettings().getAccountId());
			query.setFromDate(startOfToday());
			return helper.queryDataValues(query);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TextParseException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
