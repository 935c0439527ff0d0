/*
 * Keeps per-plot index values for images in the plotIndexMap table. Each row ties an image id,
 * type, grower, date and plot to one float value. PlotIndex is the plain holder passed in and out,
 * and mapRow builds it from a cursor row by column name. getByTypeAndPlot is the only read path,
 * and deletes work by image id or on the whole table.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.format.Logger;

import java.util.List;

public class PlotIndexDao extends CursorMapper<PlotIndexDao.PlotIndex> {

	/**
	 * Fields are public and mutable; mapRow and insertIndex copy them by name, so a new field
	 * needs both of them, the columns array and createTable updated.
	 */
	public static class PlotIndex {

		public long imageId;
		public String imageType;
		public long growerId;
		public long imageDate;
		public long plotId;
		public float plotIndex;

		public PlotIndex(long imageId, String imageType, long growerId,
				long imageDate, long plotId, float plotIndex) {
			super();
			this.imageId = imageId;
			this.imageType = imageType;
			this.growerId = growerId;
			this.imageDate = imageDate;
			this.plotId = plotId;
			this.plotIndex = plotIndex;
		}

		@Override
		public String toString() {
			return "PlotIndex{" + "imageId=" + imageId + ", imageType='"
					+ imageType + '\'' + ", imageDate=" + imageDate
					+ ", growerId=" + growerId + ", plotId=" + plotId
					+ ", plotIndex=" + plotIndex + '}';
		}

	}

	/**
	 * Projection for getByTypeAndPlot; every name that mapRow reads must appear here.
	 */
	protected static final String[] columns = new String[] {
			"imageId", "imageType",
			"growerId", "imageDate",
			"plotId", "plotIndex" };

	public void clear(SQLiteDatabase db) {
		db.delete("plotIndexMap", null, null);
	}

	public void deleteByImageId(long imageId, SQLiteDatabase db) {
		// The id is bound as text, and the column's INTEGER affinity converts it back to a number
		// before the comparison.
		db.delete("plotIndexMap",
				"imageId = ?", new String[] { imageId
						+ "" });
	}

	@Override
	public PlotIndex mapRow(Cursor c) {
		long imageId = c.getLong(c.getColumnIndex("imageId"));
		String imageType = c.getString(c
				.getColumnIndex("imageType"));
		long imageDate = c.getLong(c
				.getColumnIndex("imageDate"));
		long growerId = c.getLong(c
				.getColumnIndex("growerId"));
		long plotId = c
				.getLong(c.getColumnIndex("plotId"));
		float plotIndex = c.getFloat(c
				.getColumnIndex("plotIndex"));

		PlotIndex targetIndex = new PlotIndex(imageId, imageType, growerId,
				imageDate, plotId, plotIndex);
		return targetIndex;
	}

	public List<PlotIndex> getByTypeAndPlot(String imageType, long plotId,
			SQLiteDatabase db) {
		// Both values are bound as strings; a plotId of 17 becomes "17", which SQLite compares as
		// 17 against the INTEGER column.
		String[] args = new String[] { imageType, plotId + "" };
		Cursor cursor = db.query("plotIndexMap", columns,
				"imageType = ? AND "
						+ "plotId = ?", args, null,
				null, null);

		return readAll(cursor);
	}

	public void insertIndex(PlotIndex plotIndex, SQLiteDatabase db) {
		ContentValues record = new ContentValues();
		record.put("imageId", plotIndex.imageId);
		record.put("imageType", plotIndex.imageType);
		record.put("imageDate", plotIndex.imageDate);
		record.put("growerId", plotIndex.growerId);
		record.put("plotId", plotIndex.plotId);
		record.put("plotIndex", plotIndex.plotIndex);

		// Every column is NOT NULL, so a null imageType makes insert return -1 and store nothing,
		// while the trace line below still runs.
		db.insert("plotIndexMap", null, record);
		Logger.trace(GisErrors.mapLayersTrace,
				"Added plot index to db: " + plotIndex);
	}

	public void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE plotIndexMap ("
				+ "imageId INTEGER NOT NULL, "
				+ "imageType TEXT NOT NULL" + ", "
				+ "growerId INTEGER NOT NULL" + ", "
				+ "imageDate INTEGER NOT NULL" + ", "
				+ "plotId INTEGER NOT NULL" + ", "
				+ "plotIndex REAL NOT NULL" + ");");
	}

	/**
	 * Does nothing for any version pair, so an upgrade keeps this table unchanged.
	 */
	public void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
