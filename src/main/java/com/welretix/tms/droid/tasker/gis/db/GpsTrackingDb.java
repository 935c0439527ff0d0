/*
 * Stores GPS sample lists in a local SQLite database with one table, where each row holds an
 * activity's serialized list as a blob plus a sent flag. saveLocation writes a row, and
 * queryByActivity and queryUnsent return cursors that the caller reads with getGpsData and must
 * close. clearAll empties the table.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.convert.Element;
import app.format.Logger;
import app.plan.GpsItem;
import app.plan.GpsList;

import com.welretix.tms.droid.tasker.plnex.PlnexErrors;

import java.util.Vector;

public class GpsTrackingDb extends DatabaseHelper {
    public GpsTrackingDb(Context context) {
        super(context, "gps_tracking", null, 1);
    }

    public Cursor queryByActivity(long activityId) {
        // Selection arguments are strings, so the id is converted to text.
        return query("gps_tracking_table", null, "activityId= ?", new String[]{activityId + ""});
    }

    public Cursor queryUnsent() {
        // The sent flag is written as 1 or 0 in saveLocation, so "0" matches rows whose last
        // sample was not sent.
        return query("gps_tracking_table", null, "sent= ?", new String[]{"0"});
    }

    // The row counts as sent when the last sample of the list has been sent.
    public void saveLocation(long activityId, GpsList gpsList) {
        ContentValues cv = new ContentValues();
        cv.put("activityId", Long.valueOf(activityId));
        cv.put("resourceId", gpsList.getResourceId());
        cv.put("gpsData", gpsList.toBytes());
        Vector<Element> items = gpsList.getChildren().getElements();
        // The list must hold at least one sample. With an empty list, items.size() - 1 is -1 and
        // the get call throws.
        cv.put("sent", Integer.valueOf(((GpsItem) items.get(items.size() - 1)).getSent().booleanValue() ? 1 : 0));
        insert("gps_tracking_table", cv);
    }

    public static byte[] getGpsData(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex("gpsData"));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // activityId is the primary key, so the table can hold at most one row per activity.
            db.execSQL("CREATE TABLE gps_tracking_table(activityId INTEGER NOT NULL primary key, resourceId INTEGER NOT NULL, gpsData BLOB NOT NULL, sent BOOLEAN );");
        } catch (SQLException e) {
            Logger.error(PlnexErrors.onCreateError, "Error creating gps_tracking DB of 1 version", e);
            // The error is rethrown after logging so that the failed create reaches the code that
            // opened the database.
            throw e;
        }
    }

    /**
     * The version is fixed at 1 in the constructor, and no upgrade steps are defined.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
    }

    public void clearAll() {
        clearTable("gps_tracking_table");
    }
}
