/*
 * Manages the local "tms_gis" SQLite database of locations, links between locations and paths, and
 * packs geometry into byte blobs. Writes go through helpers that wrap a single update or delete in
 * its own transaction. Queries return raw cursors that the caller must close, except
 * getGreenhouseSpecs, which closes its own. Any version change drops all three tables and rebuilds
 * them empty, and records this in a flag that isUpgraded exposes. Coordinates are stored as
 * big-endian ints scaled by 100000, written with DataOutputStream or ByteBuffer and read back with
 * ByteBuffer.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.bay.GutterConnectedGreenhouseSpecV1;
import app.format.Logger;
import app.tracking.RoutePath;

import com.google.android.m4b.maps.model.LatLng;
import com.welretix.tms.droid.tasker.location.GeoPolygon;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class LocationDbHelper extends SQLiteOpenHelper {
    /**
     * Lists the path table's columns in the same order as its CREATE TABLE statement, for use as a
     * query projection.
     */
    public static final String[] pathColumns = new String[]{"id", "location_id", "line", "type_id", "type_name", "subtype", "length", "speed", "time", "radius", "stop_num", "stop_time", "point_dist", "line_visibility"};
    /**
     * Lists the location table's columns in schema order.
     */
    public static final String[] locationColumns = new String[]{"id", "main_type", "code", "title", "container_title", "center_lat", "center_lng", "area", "polygon", "min_zoom", "last_update", "crop_id", "crop_code", "crop_title", "color", "season_last_update", "major_id", "major_title", "greenhouse_spec", "greenhouse_mark_to_send", "greenhouse_logical_location", "location_mark_to_send", "region_id", "grower_id", "from_date", "until_date", "season_from_date", "season_until_date", "season_year", "group_id", "properties", "links", "external_id", "title_second", "title_third"};
    /**
     * A subset of the location columns, still including the polygon blob.
     */
    public static final String[] locationSummaryColumns = new String[]{"id", "code", "title", "container_title", "center_lat", "center_lng", "area", "polygon", "crop_id", "crop_code", "crop_title", "color", "major_id", "major_title", "greenhouse_spec", "greenhouse_logical_location"};
    /**
     * Set only when onUpgrade has recreated the tables. This can happen only after
     * getReadableDatabase or getWritableDatabase has opened the database.
     */
    private boolean upgraded = false;

    public LocationDbHelper(Context context) {
        // Version 10. Raising it makes onUpgrade run, which discards all stored data.
        super(context, "tms_gis", null, 10);
    }

    /**
     * Each delete runs in its own transaction, so a failure partway leaves the earlier deletes
     * committed.
     */
    public void deleteLocations(Long[] ids) {
        for (Long l : ids) {
            // Path rows and link rows that refer to the location, as owner or as target, are
            // deleted before the location row itself.
            deleteInTransaction("path", "location_id=?", new String[]{l + ""});
            deleteInTransaction("location_link", "owner_id=? OR target_id=?", new String[]{l + "", l + ""});
            deleteInTransaction("location", "id=?", new String[]{l + ""});
        }
    }

    public long updateGreenhouseSpec(String locationId, GutterConnectedGreenhouseSpecV1 spec) throws IOException {
        ContentValues cv = new ContentValues();
        cv.put("greenhouse_spec", spec.toBytes());
        // Marks the row so that getGreenhouseSpecs picks it up. clearSendMarks resets the mark.
        cv.put("greenhouse_mark_to_send", Boolean.TRUE);
        // Returns the number of rows updated, which is 0 when no location has this id.
        return updateInTransaction("location", cv, "id=?", new String[]{locationId + ""});
    }

    private long updateInTransaction(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            long result = updateRow(table, values, whereClause, whereArgs, db);
            // Commits only when updateRow did not report -1. Otherwise endTransaction rolls the
            // change back.
            if (result != -1) {
                db.setTransactionSuccessful();
            }
            return result;
        } finally {
            // Running in finally closes the transaction even if the update throws, and an
            // uncommitted transaction is rolled back.
            db.endTransaction();
        }
    }

    private long updateRow(String table, ContentValues values, String whereClause, String[] whereArgs, SQLiteDatabase db) {
        long result = db.update(table, values, whereClause, whereArgs);
        if (result == -1) {
            Logger.error(GisErrors.dbAccessError, "Error updating row");
        }
        return result;
    }

    @Override
    public void close() {
        Logger.traceImmediate(GisErrors.dbAccessError, "close");
        super.close();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        Logger.traceImmediate(GisErrors.dbAccessError, "getReadableDatabase");
        try {
            // Logs the failure, then rethrows it so callers still see it.
            return super.getReadableDatabase();
        } catch (SQLiteException e) {
            Logger.error(GisErrors.dbAccessError, "getReadableDatabase", e);
            throw e;
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        Logger.traceImmediate(GisErrors.dbAccessError, "getWritableDatabase");
        try {
            return super.getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.error(GisErrors.dbAccessError, "getWritableDatabase", e);
            throw e;
        }
    }

    public Cursor query(String tableName, String[] columns, String where, String[] whereArg) {
        // Passes no grouping or ordering. The caller owns the returned cursor and must close it.
        return getReadableDatabase().query(tableName, columns, where, whereArg, null, null, null);
    }

    public Cursor queryTable(String tableName) {
        // A null projection and a null selection return every column of every row.
        return query(tableName, null, null, null);
    }

    public Cursor queryLinks(long locationId) {
        // Matches only links that this location owns, whereas deleteLocations removes links on
        // either side.
        return query("location_link", null, "owner_id=?", new String[]{locationId + ""});
    }

    public Cursor queryAllLinks() {
        return queryTable("location_link");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE location(id INTEGER NOT NULL primary key, main_type INTEGER NOT NULL, code TEXT, title TEXT, container_title TEXT, center_lat REAL NOT NULL, center_lng REAL NOT NULL, area REAL, polygon BLOB, min_zoom REAL NOT NULL, last_update INTEGER, crop_id INTEGER, crop_code TEXT, crop_title TEXT, color TEXT, season_last_update INTEGER, major_id INTEGER, major_title TEXT, greenhouse_spec BLOB, greenhouse_mark_to_send BOOLEAN, greenhouse_logical_location BLOB, location_mark_to_send BOOLEAN, region_id INTEGER, grower_id INTEGER, from_date INTEGER, until_date INTEGER, season_from_date INTEGER, season_until_date INTEGER, season_year TEXT, group_id INTEGER, properties BLOB, links TEXT, external_id TEXT, title_second TEXT, title_third TEXT );");
            // The composite primary key stores each owner/target pair at most once.
            db.execSQL("CREATE TABLE location_link(owner_id INTEGER NOT NULL REFERENCES location(id), target_id INTEGER NOT NULL REFERENCES location(id), PRIMARY KEY (owner_id, target_id) );");
            db.execSQL("CREATE TABLE path(id INTEGER NOT NULL primary key, location_id INTEGER NOT NULL, line BLOB NOT NULL, type_id INTEGER NOT NULL, type_name TEXT NOT NULL, subtype TEXT, length REAL, speed REAL, time REAL, radius REAL, stop_num INTEGER, stop_time REAL, point_dist INTEGER NOT NULL, line_visibility INTEGER NOT NULL,  FOREIGN KEY (location_id) REFERENCES location(id) ON UPDATE CASCADE ON DELETE CASCADE );");
        } catch (SQLException e) {
            Logger.error(GisErrors.dbOnCreate, "Error creating tms_gis DB of 10 version", e);
            // The error is rethrown so that opening the database fails instead of continuing
            // without these tables.
            throw e;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        if (Logger.isInfoEnabled())
            Logger.info(GisErrors.dbOnUpgrade, "Upgrading DB from v" + oldVer + " to v" + newVer);
        try {
            // All tables are dropped whatever the old version was, so every upgrade loses all
            // local data and onCreate rebuilds empty tables.
            db.execSQL("DROP TABLE IF EXISTS location");
            db.execSQL("DROP TABLE IF EXISTS location_link");
            db.execSQL("DROP TABLE IF EXISTS path");
            onCreate(db);
            // The flag is set only when the rebuild succeeds. An SQLException is logged and not
            // rethrown, so the flag stays false.
            upgraded = true;
        } catch (SQLException e) {
            Logger.error(GisErrors.dbOnUpgrade, "Error upgrading DB from v" + oldVer + " to v" + newVer, e);
        }
    }

    private long deleteInTransaction(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            long result = deleteRow(table, whereClause, whereArgs, db);
            if (result != -1) {
                db.setTransactionSuccessful();
            }
            return result;
        } finally {
            db.endTransaction();
        }
    }

    private long deleteRow(String table, String whereClause, String[] whereArgs, SQLiteDatabase db) {
        long result = db.delete(table, whereClause, whereArgs);
        if (result == -1) {
            Logger.error(GisErrors.dbAccessError, "Error deleting row");
        }
        return result;
    }

    /**
     * Returns null rather than an empty list when no row is flagged. The cursor is closed before
     * returning.
     */
    public ArrayList<byte[]> getGreenhouseSpecs() {
        // Boolean values put through ContentValues are stored as 1 or 0, so "1" matches rows
        // flagged by updateGreenhouseSpec.
        Cursor cursor = query("location", new String[]{"greenhouse_spec"}, "greenhouse_mark_to_send=?", new String[]{"1"});
        try {
            if (cursor.moveToFirst()) {
                ArrayList<byte[]> result = new ArrayList();
                int index = cursor.getColumnIndex("greenhouse_spec");
                // The do-while reads the first row without checking, which is safe because
                // moveToFirst already found a row.
                do {
                    result.add(cursor.getBlob(index));
                } while (cursor.moveToNext());
                return result;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Tells callers whether this helper rebuilt the tables, which leaves them empty.
     */
    public boolean isUpgraded() {
        return this.upgraded;
    }

    public void clearSendMarks(String[] ghIds) {
        ContentValues cv = new ContentValues();
        cv.put("greenhouse_mark_to_send", Boolean.FALSE);
        for (String ghId : ghIds) {
            // Each id gets its own transaction. An id with no matching row updates nothing and
            // raises no error.
            updateInTransaction("location", cv, "id=?", new String[]{ghId});
        }
    }

    public static void writePolygon(DataOutputStream out, List<LatLng> lst) throws IOException {
        // The layout is a point count followed by latitude and longitude ints for each point, 4 +
        // 8n bytes in total.
        out.writeInt(lst.size());
        for (LatLng ll : lst) {
            out.writeInt(toMicroDegrees(ll.latitude));
            out.writeInt(toMicroDegrees(ll.longitude));
        }
    }

    // Coordinates are stored as integers with five fixed decimal places.
    private static int toMicroDegrees(double deg) {
        // The cast truncates toward zero. For example, 52.123456 becomes 5212345.6 and then
        // 5212345, so digits past the fifth decimal are lost. A longitude of ±180 becomes
        // ±18000000, which fits in an int.
        return (int) (100000.0d * deg);
    }

    public static byte[] serializeLocations(List<GeoPolygon> poly) {
        // A null or empty list gives a null blob, not a blob with a zero count.
        if (poly == null || poly.size() <= 0) {
            return null;
        }
        ByteArrayOutputStream blob = new ByteArrayOutputStream(256);
        DataOutputStream out = new DataOutputStream(blob);
        try {
            // The layout is the polygon count, then for each polygon its outer ring, its hole
            // count and then each hole ring in the writePolygon format.
            out.writeInt(poly.size());
            for (GeoPolygon p : poly) {
                int nHoles;
                writePolygon(out, p.getPoints());
                if (p.getHoles() != null) {
                    nHoles = p.getHoles().size();
                } else {
                    nHoles = 0;
                }
                out.writeInt(nHoles);
                if (nHoles > 0) {
                    for (RoutePath hole : p.getHoles()) {
                        writePolygon(out, hole.getPoints());
                    }
                }
            }
            return blob.toByteArray();
        } catch (Exception e) {
            // The stream writes into memory, and any exception from the polygon getters or the
            // writes is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the layout written by serializeLocations. ByteBuffer is big-endian by default, which
     * matches DataOutputStream.
     */
    public static List<GeoPolygon> readLocations(Long locationId, byte[] polygonData) {
        List<GeoPolygon> polygon = null;
        try {
            ByteBuffer pdbb = ByteBuffer.wrap(polygonData);
            int n = pdbb.getInt();
            polygon = new ArrayList(n);
            for (int i = 0; i < n; i++) {
                List<LatLng> points = readPolygon(pdbb);
                GeoPolygon gp = new GeoPolygon(points);
                polygon.add(gp);
                int holeCount = pdbb.getInt();
                if (holeCount > 0) {
                    List<RoutePath> holes = new ArrayList(holeCount);
                    for (int j = 0; j < holeCount; j++) {
                        holes.add(new RoutePath(readPolygon(pdbb)));
                    }
                    gp.setHoles(holes);
                }
            }
        } catch (Exception e) {
            // A truncated or malformed blob is logged and not rethrown, so the result holds the
            // polygons read so far. A null blob makes wrap throw before the list exists, so the
            // method returns null.
            Logger.error(GisErrors.dbBlobToPolygonError, "Failed to read polygon data for location ID: " + locationId, e);
        }
        return polygon;
    }

    private static List<LatLng> readPolygon(ByteBuffer in) {
        int n = in.getInt();
        List<LatLng> points = new ArrayList(n);
        for (int i = 0; i < n; i++) {
            points.add(new LatLng(toDegrees(in.getInt()), toDegrees(in.getInt())));
        }
        return points;
    }

    /**
     * The inverse of toMicroDegrees: 5212345 gives 52.12345.
     */
    private static double toDegrees(int dg) {
        return ((double) dg) / 100000.0d;
    }

    /**
     * Reads the headerless layout written by toBytes, taking latitude and longitude int pairs
     * until the buffer ends. A blob whose length is not a multiple of 8 makes getInt throw partway
     * through. Null or empty input gives an empty list.
     */
    public static List<LatLng> parseLatLngs(byte[] latLngBlob) {
        List<LatLng> latLngs = new ArrayList();
        if (!(latLngBlob == null || latLngBlob.length == 0)) {
            ByteBuffer bb = ByteBuffer.wrap(latLngBlob);
            while (bb.hasRemaining()) {
                latLngs.add(new LatLng(toDegrees(bb.getInt()), toDegrees(bb.getInt())));
            }
        }
        return latLngs;
    }

    public static byte[] toBytes(List<LatLng> polyPoints) {
        if (polyPoints == null) {
            return null;
        }
        // Uses 8 bytes per point, so 3 points take 24 bytes. There is no count prefix, so only
        // parseLatLngs can read this back, not readLocations.
        ByteBuffer pb = ByteBuffer.allocate((polyPoints.size() * 4) * 2);
        for (LatLng latLng : polyPoints) {
            pb.putInt(toMicroDegrees(latLng.latitude));
            pb.putInt(toMicroDegrees(latLng.longitude));
        }
        return pb.array();
    }
}
