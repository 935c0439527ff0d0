/*
 * Opens the version 1 SQLite database tms_gis_map_layers and owns one helper for each of its three
 * tables. The helpers are built once in the constructor and handed out through getters. onCreate
 * and onUpgrade walk the same three helpers in the same order, so a table added later needs a line
 * in both. The database getters and close only add trace logging around the framework calls, and
 * open failures are logged and rethrown unchanged.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.format.Logger;

public class GisDbHelper extends SQLiteOpenHelper {

	private MapLayerImageTable layerTable;
	private MapLayerDao mapLayerDao;
	private PlotIndexDao plotIndexDao;

	public GisDbHelper(Context context) {
		super(context, "tms_gis_map_layers", null, 1);
		this.layerTable = new MapLayerImageTable();
		// MapLayerDao resolves its storage directory in its constructor, so building this helper
		// touches the file system.
		this.mapLayerDao = new MapLayerDao(context);
		this.plotIndexDao = new PlotIndexDao();
	}

	public MapLayerImageTable getLayerTable() {
		return layerTable;
	}
	
	public MapLayerDao getMapLayerDao() {
		return mapLayerDao;
	}

	public PlotIndexDao getPlotIndexDao() {
		return plotIndexDao;
	}

	@Override
	public void close() {
		Logger.traceImmediate(GisErrors.dbAccessError, "close");
		super.close();
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		Logger.traceImmediate(GisErrors.dbAccessError,
				"getReadableDatabase");
		try {
			return super.getReadableDatabase();
		} catch (SQLiteException e) {
			Logger.error(GisErrors.dbAccessError,
					"getReadableDatabase", e);
			throw e;
		}
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		Logger.traceImmediate(GisErrors.dbAccessError,
				"getWritableDatabase");
		try {
			return super.getWritableDatabase();
		} catch (SQLiteException e) {
			Logger.error(GisErrors.dbAccessError,
					"getWritableDatabase", e);
			throw e;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// The framework runs onCreate inside a transaction, so the rethrow below rolls back
			// any table already created.
			layerTable.createTable(db);
			mapLayerDao.createTable(db);
			plotIndexDao.createTable(db);
		} catch (SQLException ex) {
			Logger.error(GisErrors.dbOnCreate,
					"Error creating tms_gis_map_layers DB of 1"
							+ " version", ex);
			throw ex;
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (Logger.isInfoEnabled()) {
			Logger.info(GisErrors.dbOnUpgrade,
					"Upgrading DB from v" + oldVersion + " to v" + newVersion);
		}
		// Failures here are logged but not rethrown, so opening goes on as if the upgrade had
		// succeeded.
		try {
			layerTable.upgradeTable(db, oldVersion, newVersion);
			mapLayerDao.migrate(db, oldVersion, newVersion);
			plotIndexDao.migrate(db, oldVersion, newVersion);
		} catch (SQLException e) {
			Logger.error(GisErrors.dbOnUpgrade,
					"Error upgrading DB from v" + oldVersion + " to v"
							+ newVersion, e);
		}
	}
}
