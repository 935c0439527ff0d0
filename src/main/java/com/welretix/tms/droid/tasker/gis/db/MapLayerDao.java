/*
 * Stores map layer image records in the mapLayersFiles table and keeps their files in a directory
 * chosen once at construction. Each row names its file by a path relative to that directory, and
 * fileFor turns that path into a File. deleteLayerFiles and clear remove files and rows together.
 * totalSize measures the directory itself rather than the stored fileSize values. Rows come back
 * as MapLayerImage through mapRow, which reads columns by name.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.welretix.tms.droid.tasker.flow.FlowLogCodes;
import com.welretix.tms.droid.tasker.gis.layers.MapLayerImage;

import app.camera.capture.StorageUtils;
import app.format.Logger;

import java.io.File;
import java.util.List;

public class MapLayerDao extends CursorMapper<MapLayerImage> {

	protected File layerDir;

	/**
	 * Projection for getByImageId; it must list every column mapRow reads, since getColumnIndex
	 * returns -1 for an absent name, but the order does not matter.
	 */
	protected static final String[] columns = new String[] {
			"imageId", "fileUrl",
			"fileToken", "filePath",
			"fileSize", "swLat",
			"swLng", "neLat",
			"neLng", "resWidth",
			"resHeight" };

	public MapLayerDao(Context context) {
		// External storage is tried first and the internal directory is the fallback; if both
		// fail, only an error is logged and layerDir stays null.
		layerDir = StorageUtils.getExternalDir(context, "mapLayersFiles");
		if (layerDir == null) {
			layerDir = StorageUtils.getInternalDir(context, "mapLayersFiles");
		}
		if (layerDir == null) {
			Logger.error(
					FlowLogCodes.FILE_STORE_CONSTRUCTOR,
					"Unable to create files dir mapLayersFiles"
							+ " neither in external nor internal storage");
		}
	}

	public void clear(SQLiteDatabase db) {
		// Files are removed before the rows, and every file in the directory goes, including any
		// that has no row.
		File[] files = layerDir.listFiles();
		for (File file : files) {
			file.delete();
		}
		db.delete("mapLayersFiles", null, null);
	}

	/**
	 * Returns the number of rows read for the image; a file is removed only if it exists, but its
	 * row is deleted either way.
	 */
	protected int deleteLayerFiles(long imageId, SQLiteDatabase db) {
		String[] projection = new String[] { "filePath",
				"fileUrl" };
		int count = 0;
		Cursor result = db.query("mapLayersFiles", projection,
				"imageId = ?",
				new String[] { imageId + "" }, null, null, null);
		try {
			if (result.moveToFirst()) {
				while (!result.isAfterLast()) {
					String url = result.getString(result
							.getColumnIndex("fileUrl"));
					String fPath = result.getString(result
							.getColumnIndex("filePath"));
					File file = fileFor(fPath);
					if (file.exists())
						file.delete();
					// The row is deleted by fileUrl, not by imageId, so rows of other images that
					// share this url are deleted too.
					db.delete("mapLayersFiles", "fileUrl = ?",
							new String[] { url });
					Logger.trace(GisErrors.mapLayersTrace,
							"Deleting map layer image file: " + imageId + ", " + fPath);
					result.moveToNext();
					count++;
				}
			}
		} finally {
			result.close();
		}
		return count;
	}

	@Override
	public MapLayerImage mapRow(Cursor c) {
		long imageId = c.getLong(c.getColumnIndex("imageId"));
		String url = c.getString(c.getColumnIndex("fileUrl"));
		String path = c.getString(c.getColumnIndex("filePath"));
		String token = c.getString(c.getColumnIndex("fileToken"));
		// fileSize is declared REAL but read as a long, so any fractional part is dropped on
		// reading.
		long fSize = c.getLong(c.getColumnIndex("fileSize"));
		double swLat = c.getDouble(c.getColumnIndex("swLat"));
		double swLng = c.getDouble(c.getColumnIndex("swLng"));
		double neLat = c.getDouble(c.getColumnIndex("neLat"));
		double neLng = c.getDouble(c.getColumnIndex("neLng"));
		LatLngBounds bounds = new LatLngBounds(new LatLng(swLat, swLng),
				new LatLng(neLat, neLng));
		float resW = c.getFloat(c.getColumnIndex("resWidth"));
		float resH = c.getFloat(c.getColumnIndex("resHeight"));
		// The two resolution columns become a two-element array, width then height, which is the
		// order insert reads back out.
		MapLayerImage data = new MapLayerImage(imageId, fSize, url, path, token,
				bounds, new float[] { resW, resH });
		return data;
	}

	public List<MapLayerImage> getByImageId(long imageId, SQLiteDatabase db) {
		Cursor cursor = db.query("mapLayersFiles", columns,
				"imageId = ?",
				new String[] { imageId + "" }, null, null, null);

		return readAll(cursor);
	}

	public File fileFor(String imagePath) {
		File file = new File(layerDir, imagePath);
		return file;
	}

	/**
	 * Sums the file lengths on disk, so it counts files left without a row and ignores rows whose
	 * file is gone.
	 */
	public long totalSize() {
		long size = 0;
		File[] files = layerDir.listFiles();
		for (File file : files) {
			size += file.length();
			Logger.trace(GisErrors.mapLayersTrace,
					"Found file: " + file.getName());
		}
		return size;
	}

	public void insert(MapLayerImage img, SQLiteDatabase db) {
		ContentValues record = new ContentValues();

		record.put("imageId", img.getImageId());
		record.put("fileSize", img.getFileSize());
		record.put("filePath", img.getFilePath());
		record.put("fileUrl", img.getFileUrl());
		record.put("fileToken", img.getToken());

		LatLngBounds bounds = img.getBounds();
		record.put("swLat", bounds.southwest.latitude);
		record.put("swLng", bounds.southwest.longitude);
		record.put("neLat", bounds.northeast.latitude);
		record.put("neLng", bounds.northeast.longitude);

		// Index 0 is width and index 1 is height; the array must have at least two entries.
		record.put("resWidth", img.getResolution()[0]);
		record.put("resHeight", img.getResolution()[1]);

		// The table has no key or unique constraint, so inserting the same image twice leaves
		// duplicate rows.
		db.insert("mapLayersFiles", null, record);

		Logger.trace(GisErrors.mapLayersTrace,
				"Added map layer image file to db: " + img);
	}

	/**
	 * fileToken and fileUrl are NOT NULL, so an image missing either one makes insert return -1
	 * and store no row.
	 */
	public void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE mapLayersFiles ("
				+ "imageId INTEGER NOT NULL, "
				+ "fileSize REAL NOT NULL" + ", "
				+ "filePath TEXT" + ", "
				+ "fileToken TEXT NOT NULL" + ", "
				+ "fileUrl TEXT NOT NULL" + ","
				+ "swLat REAL" + ", "
				+ "swLng REAL" + ", "
				+ "neLat REAL" + ", "
				+ "neLng REAL" + ", "
				+ "resWidth REAL" + ", "
				+ "resHeight REAL" + " );");
	}

	/**
	 * Has no steps for any version pair, so an upgrade leaves this table as it is.
	 */
	public void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
