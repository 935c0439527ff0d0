/*
 * Stores the app's map data on the device in four places: location rows with their links and paths
 * in the database behind LocationDbHelper, layer images and plot indices in the database behind
 * GisDbHelper and its three DAOs, greenhouse types, season years and languages in private files,
 * and settings plus a local id counter in shared preferences. onStart must run first, because it
 * builds both helpers and the DAOs that the other methods use. Server data comes in through
 * saveLocations, which routes each record by its code prefix and writes the rest through
 * updatePolygons, insertLocations and writeLocationRow inside one transaction. Locations made on
 * the device go through saveLocationToSend with a send mark, are read back by getUnsentLocations,
 * and are removed by setSelectedMessages. Changes to specs and layers are announced to every
 * registered ScreenRefresher.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.m4b.maps.model.LatLng;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.MapLayerConfiguration;
import com.welretix.tms.droid.tasker.gis.layers.CacheMarkerLayer;
import com.welretix.tms.droid.tasker.gis.layers.ImageInfo;
import com.welretix.tms.droid.tasker.gis.layers.MapLayerImage;
import com.welretix.tms.droid.tasker.gis.layers.MapLayerImagesDownloadService;
import com.welretix.tms.droid.tasker.gis.layers.SideNavigationLayer;
import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;

import app.host.ListScreen;
import app.bay.GutterConnectedGreenhouseSpecV1;
import app.bay.GutterSpec;
import app.form.element.LanguageElement;
import app.form.element.LocationSettings;
import app.geo2.LocationData;
import app.res.ServiceManager;
import app.service.base.ObservableLifecycle;
import app.tracking.LocationRecord;
import app.convert.Converter;
import app.convert.ElementRegistry;
import app.format.Logger;
import app.format.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class GisDataService extends ObservableLifecycle implements ListScreen {
    /**
     * Refreshers are notified from saveGreenhouseSpec and refreshMapLayers. The list keeps
     * duplicates, so a refresher added twice is called twice and needs two removals.
     */
    private ArrayList<ListScreen.ScreenRefresher> listeners = new ArrayList<>();
    /**
     * Holds the location, location_link and path tables and the greenhouse spec blobs, and is the
     * only handle closeDatabase closes.
     */
    private LocationDbHelper dbHelper;
    /**
     * Hands out the three layer DAOs and the database handles that every layer method passes into
     * them.
     */
    private GisDbHelper daoFactory;
    /**
     * The calls in this class give these DAOs a database from daoFactory on each call, and
     * deleteLayerIds and clearLayerData use them together inside one transaction.
     */
    private PlotIndexDao indexDao;
    private MapLayerImageTable layerDao;
    private MapLayerDao imageDao;

    /**
     * Writes each location in list order on the caller's database. The first SQLException is
     * logged and rethrown, which stops the loop, so a caller's open transaction is never marked
     * successful and every row of the batch rolls back.
     */
    protected void insertLocations(SQLiteDatabase writableDatabase, List<GisLocation> polygonsMessages) {
        for (GisLocation message : polygonsMessages) {
            try {
                insertLocation(writableDatabase, message);
            } catch (SQLException e) {
                Logger.error(GisErrors.gisSqlError, "insertLocationImpl", e);
                // Rethrowing rather than carrying on is what lets updatePolygons roll back the
                // whole batch instead of keeping a partial one.
                throw e;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Two separate helpers are opened: locations use dbHelper, while layer images and indices
        // use daoFactory and the DAOs taken from it.
        dbHelper = new LocationDbHelper(getContext());
        daoFactory = new GisDbHelper(getContext());
        layerDao = daoFactory.getLayerTable();
        imageDao = daoFactory.getMapLayerDao();
        indexDao = daoFactory.getPlotIndexDao();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the location helper is closed here, through closeDatabase.
        closeDatabase();
    }

    public void closeDatabase() {
        // Closes the location helper alone. After this, a later getReadableDatabase or
        // getWritableDatabase call on dbHelper has to reopen it.
        dbHelper.close();
    }

    // Locally created locations get decreasing negative ids
    private Long nextLocationId() {
        TaskerApp tasker = TaskerApp.getInstance();
        SharedPreferences preferences = tasker.getSharedPreferences("gisDataServicePref", Context.MODE_PRIVATE);
        final long LOCATION_DEFAULT = -1;
        final String NEW_LOCATION_ID = "new_location_id";
        // With no stored value the read gives -1 and the decrement makes the first id -2. The next
        // call reads -2 and returns -3, and so on, so ids made on the device never reach zero or
        // become positive.
        long id = preferences.getLong(NEW_LOCATION_ID, LOCATION_DEFAULT);
        id--;
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(NEW_LOCATION_ID, id);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a second call right after this one already sees the new counter value.
        edit.apply();
        return Long.valueOf(id);
    }

    /**
     * Writes the row without a send mark. insertLocations uses this path for locations coming from
     * the server.
     */
    protected GisLocation insertLocation(SQLiteDatabase database, GisLocation location) {
        writeLocationRow(database, location, false);
        return location;
    }

    /**
     * Builds one row for the location table and inserts it. It then adds a location_link row for
     * each crop id and a path row for each ScoutingPath in getAttributes. The columns are filled
     * from the location's getters under the names shown. Because readLocation reads them back by
     * position, the order of LocationDbHelper.locationColumns decides which getter's value each
     * setter receives.
     */
    protected GisLocation writeLocationRow(SQLiteDatabase database, GisLocation location, boolean markToSend) {
        ContentValues values = new ContentValues();
        values.put("id", location.getLocationId());
        values.put("main_type", location.getType());
        values.put("code", location.getCode());
        values.put("title", location.getLabel());
        values.put("container_title", location.getSummary());
        values.put("center_lat", location.getCenterLatitude());
        values.put("center_lng", location.getCenterLongitude());
        values.put("greenhouse_spec", location.getGreenhouseBytes());
        values.put("greenhouse_logical_location", location.getShapeBytes());
        values.put("min_zoom", location.getAccuracy());
        // The mark is stored as 1, which is the value the location_mark_to_send=? queries in
        // getLocationsToSend and countUnsentLocations match.
        if (markToSend) {
            values.put("location_mark_to_send", Boolean.TRUE);
        }
        // Each optional value is put only when non-null. A missing value leaves that column out of
        // the insert instead of writing it explicitly.
        if (location.getAltitude() != null) {
            values.put("area", location.getAltitude());
        }
        if (location.getTimestamp() != null) {
            long timestamp = location.getTimestamp().getTime();
            values.put("last_update", timestamp);
        }
        if (location.getTime() != null) {
            values.put("region_id", location.getTime());
        }
        if (location.getParentId() != null) {
            values.put("grower_id", location.getParentId());
        }
        // from_date and until_date are written together only when a start time exists. A start
        // time with a null end time therefore stores NULL in until_date.
        if (location.getStartTime() != null) {
            values.put("from_date", location.getStartTime());
            values.put("until_date", location.getEndTime());
        }
        // Polygons go into a single blob through LocationDbHelper.serializeLocations, and
        // readLocation turns it back with LocationDbHelper.readLocations.
        if (location.getPolygons() != null) {
            byte[] polygonData = LocationDbHelper.serializeLocations(location.getPolygons());
            values.put("polygon", polygonData);
        }
        if (location.getUpdateTime() != null) {
            values.put("group_id", location.getUpdateTime());
        }
        if (location.getItems() != null) {
            byte[] bytes = location.serializeItems();
            values.put("properties", bytes);
        }
        if (location.getNote() != null) {
            values.put("external_id", location.getNote());
        }
        if (location.getDescription() != null) {
            values.put("title_second", location.getDescription());
        }
        if (location.getTitle() != null) {
            values.put("title_third", location.getTitle());
        }
        // The crop ids are also kept as one '|'-joined string. For example, ids [5, 7, 9] become
        // "5|7|9", which readLocation splits back with Converter.splitLongs on the same character.
        // An empty list writes nothing.
        List<Long> linkIds = location.getCropIds();
        if (linkIds != null && linkIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(linkIds.get(0));
            for (int i = 1; i < linkIds.size(); i++) {
                builder.append('|');
                builder.append(linkIds.get(i));
            }
            values.put("links", builder.toString());
        }
        // Adds the season columns when field info is present. With a null Season, putSeasonValues
        // leaves values untouched.
        putSeasonValues(location.getFieldInfo(), values);
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing. The failure
        // is only logged, and the link and path inserts below still run.
        long rowId = database.insert("location", null, values);
        if (rowId == -1) {
            Logger.error(GisErrors.gisError, "Error inserting location: " + location.getLocationId());
        }
        // Besides the "links" string, each crop id also gets its own location_link row, with the
        // crop id as owner and this location as target.
        if (location.hasCropIds()) {
            insertLocationLinks(database, location.getLocationId(), location.getCropIds());
        }
        // Paths are written only when the attribute list is non-null. An empty list writes none.
        if (location.getAttributes() != null) {
            insertPaths(database, location);
        }
        return location;
    }

    /**
     * Inserts one location_link row per plot id. A failed insert is logged and the loop goes on
     * with the next id, so one bad id does not stop the others.
     */
    private void insertLocationLinks(SQLiteDatabase database, Long id, List<Long> plotIds) {
        for (Long plotId : plotIds) {
            ContentValues values = new ContentValues();
            values.put("owner_id", plotId);
            values.put("target_id", id);
            long insertedLocation = database.insert("location_link", null, values);
            if (insertedLocation == -1) {
                Logger.error(GisErrors.gisError, "Error inserting location link - plotId: " +
                        plotId + ", senTrapId: " + id);
            }
        }
    }

    private void insertPaths(SQLiteDatabase database, GisLocation location) {
        for (ScoutingPath path : location.getAttributes()) {
            insertPath(database, location.getLocationId(), path);
        }
    }

    /**
     * Writes one path row owned by locationId. Because the insert replaces on conflict, an
     * existing path with the same id is overwritten rather than duplicated.
     */
    private void insertPath(SQLiteDatabase database, Long locationId, ScoutingPath path) {
        ContentValues values = new ContentValues();
        values.put("id", path.getId());
        values.put("location_id", locationId);
        // If the points cannot become a blob, the error is logged twice (once immediately) and
        // rethrown. No row is written, and an enclosing transaction sees the exception.
        try {
            byte[] data = LocationDbHelper.toBytes(path.getPoints());
            values.put("line", data);
        } catch (RuntimeException e) {
            Logger.errorImmediate(GisErrors.gisError, "Error converting path line to BLOB " + path.getPoints(), e);
            Logger.error(GisErrors.gisError, "Path to BLOB : " + path.getId(), e);
            throw e;
        }
        // The stored columns are read back in readPath by fixed cursor positions that come from
        // LocationDbHelper.pathColumns. Any new column here needs its position set there as well.
        values.put("type_id", Long.valueOf(path.getStartTime()));
        values.put("type_name", path.getType());
        values.put("subtype", path.getSubType());
        values.put("length", path.getLength());
        values.put("speed", path.getSpeed());
        values.put("time", path.getTime());
        values.put("radius", path.getRadius());
        values.put("stop_num", path.getStopNumber());
        values.put("stop_time", path.getStopTime());
        values.put("point_dist", path.getMode());
        values.put("line_visibility", path.getOrder());
        // With CONFLICT_REPLACE, a path with an id already present replaces the old row. That is
        // how restorePaths and createPath can rewrite paths without deleting them first.
        long rowId = database.insertWithOnConflict("path", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId == -1) {
            Logger.error(GisErrors.gisError, "Error inserting path: " + path.getId());
        }
    }

    /**
     * Builds a full GisLocation from the current cursor row, reading each value by a fixed
     * position that assumes the LocationDbHelper.locationColumns order. Nullable columns are
     * checked with isNull, so their setters are skipped and the object keeps its defaults. The
     * cursor must already be on a row; this method never moves it.
     */
    protected GisLocation readLocation(Cursor locCursor) {
        long id = locCursor.getLong(0);
        GisLocation location = new GisLocation();
        location.setLocationId(id);
        location.setType(locCursor.getInt(1));
        location.setCode(locCursor.getString(2));
        // Any exception while reading the label or summary is ignored, so the location is still
        // built with that field unset.
        try {
            location.setLabel(locCursor.getString(3));
        } catch (Exception e) {
        }
        try {
            location.setSummary(locCursor.getString(4));
        } catch (Exception e) {
        }
        // The center is read without a null check and always becomes a LatLng.
        double latitude = locCursor.getDouble(5);
        double longitude = locCursor.getDouble(6);
        location.setCenter(new LatLng(latitude, longitude));
        // Each optional column sets its value only when present. Otherwise the GisLocation setter
        // is not called at all.
        if (!locCursor.isNull(7)) {
            double value = locCursor.getDouble(7);
            location.setAltitude(value);
        }
        if (!locCursor.isNull(22)) {
            long regionId = locCursor.getLong(22);
            location.setTime(regionId);
        }
        if (!locCursor.isNull(23)) {
            long growerId = locCursor.getLong(23);
            location.setParentId(growerId);
        }
        if (!locCursor.isNull(29)) {
            long groupId = locCursor.getLong(29);
            location.setUpdateTime(groupId);
        }
        if (!locCursor.isNull(24)) {
            long value = locCursor.getLong(24);
            location.setStartTime(value);
        }
        if (!locCursor.isNull(25)) {
            long value = locCursor.getLong(25);
            location.setEndTime(value);
        }
        if (!locCursor.isNull(32)) {
            String externalId = locCursor.getString(32);
            location.setNote(externalId);
        }
        if (!locCursor.isNull(33)) {
            String title = locCursor.getString(33);
            location.setDescription(title);
        }
        if (!locCursor.isNull(34)) {
            String title = locCursor.getString(34);
            location.setTitle(title);
        }
        // A null polygon blob leaves polygons unset. A non-null blob is decoded with this row's id
        // through LocationDbHelper.readLocations.
        byte[] polygonData = locCursor.getBlob(8);
        if (polygonData != null) {
            location.setPolygons(LocationDbHelper.readLocations(id, polygonData));
        }
        float zoom = locCursor.getFloat(9);
        location.setAccuracy(zoom);
        // A failure while building the timestamp is ignored and leaves it unset.
        try {
            Date date = new Date(locCursor.getLong(10));
            location.setTimestamp(date);
        } catch (Exception e) {
        }
        // Reverses the '|' join done in writeLocationRow. For example, "5|7|9" becomes [5, 7, 9].
        if (!locCursor.isNull(31)) {
            String linksStr = locCursor.getString(31);
            List<Long> cropIds = Converter.splitLongs(linksStr, '|');
            location.setCropIds(cropIds);
        }
        // Passes the column positions of the season fields. The season's last update is read
        // from its own season_last_update column, not the location's last_update.
        Season field = readSeason(locCursor, 11, 12, 13, 14, 15, 16, 17);
        // readSeason returns null when the crop id column is NULL. In that case no field info is
        // attached, unlike in readLocationBasic.
        if (field != null) {
            field.setLocationId(id);
            location.setFieldInfo(field);
        }
        // The greenhouse, shape and item blobs are set even when null. setItemsFromBytes receives
        // whatever column 30 holds.
        location.setGreenhouseBytes(locCursor.getBlob(18));
        location.setShapeBytes(locCursor.getBlob(20));
        location.setItemsFromBytes(locCursor.getBlob(30));
        return location;
    }

    /**
     * Reads the shorter row produced by LocationDbHelper.locationSummaryColumns, which
     * getLocationsPage queries. Its positions differ from readLocation, and it skips paths, links,
     * timestamps and the optional id columns.
     */
    protected GisLocation readLocationBasic(Cursor locCursor) {
        long id = locCursor.getLong(0);
        GisLocation location = new GisLocation();
        location.setLocationId(id);
        location.setCode(locCursor.getString(1));
        try {
            location.setLabel(locCursor.getString(2));
        } catch (Throwable e) {
        }
        try {
            location.setSummary(locCursor.getString(3));
        } catch (Exception e) {
        }
        double latitude = locCursor.getDouble(4);
        double longitude = locCursor.getDouble(5);
        location.setCenter(new LatLng(latitude, longitude));
        double value = locCursor.getDouble(6);
        location.setAltitude(value);
        byte[] polygonData = locCursor.getBlob(7);
        if (polygonData != null) {
            location.setPolygons(LocationDbHelper.readLocations(id, polygonData));
        }
        // A Season is always attached here. If the crop id column is NULL, an empty Season
        // carrying only the location id is used, so callers of the paged list can rely on
        // getFieldInfo being non-null.
        Season field = readSeasonBasic(locCursor, 8, 9, 10, 11, 12, 13);
        if (field == null) {
            field = new Season();
        }
        field.setLocationId(id);
        location.setFieldInfo(field);
        location.setGreenhouseBytes(locCursor.getBlob(14));
        location.setShapeBytes(locCursor.getBlob(15));
        return location;
    }

    /**
     * Turns every row of the cursor into an array, in cursor order, starting from the first row.
     * For example, a three-row cursor fills indexes 0 to 2 and the loop ends when moveToNext
     * returns false.
     */
    protected GisLocation[] readLocationArray(Cursor locCursor) {
        // A fresh cursor sits before its first row. Moving it here means readLocationBasic reads
        // row 0 rather than failing on position -1.
        if (locCursor.isBeforeFirst()) {
            locCursor.moveToFirst();
        }
        int count = locCursor.getCount();
        GisLocation[] locations = new GisLocation[count];
        if (!locCursor.isAfterLast()) {
            for (int i = 0; ; i++) {
                GisLocation location = readLocationBasic(locCursor);
                locations[i] = location;
                if (!locCursor.moveToNext()) {
                    break;
                }
            }
        }
        // An empty cursor gives null, not an empty array, and getLocationsPage passes that on.
        return count > 0 ? locations : null;
    }

    /**
     * Builds a ScoutingPath from the current row by fixed positions from
     * LocationDbHelper.pathColumns. The setters are called in a different order from the columns,
     * and each value uses its own index.
     */
    protected ScoutingPath readPath(Cursor locCursor) {
        ScoutingPath path = new ScoutingPath();
        long id = locCursor.getLong(0);
        path.setId(id);
        byte[] lineData = locCursor.getBlob(2);
        List<LatLng> points;
        // A blob that cannot be parsed is logged and leaves the points unset, and the rest of the
        // path is still read. In insertPath, by contrast, a conversion error is rethrown.
        try {
            points = LocationDbHelper.parseLatLngs(lineData);
            path.setPoints(points);
        } catch (Exception e) {
            Logger.errorImmediate(GisErrors.gisError, "Error converting BLOB to path line" + Arrays.toString(lineData), e);
            Logger.errorImmediate(GisErrors.gisError, "BLOB to path: " + path.getId(), e);
        }
        long startTime = locCursor.getLong(3);
        path.setStartTime(startTime);
        // Column 1 goes into the timestamp field. createPath stores the owning location id in that
        // same field, and restorePaths reads it back as the location id when it reinserts.
        long timestamp = locCursor.getLong(1);
        path.setTimestamp(timestamp);
        String type = locCursor.getString(4);
        path.setType(type);
        String subType = locCursor.getString(5);
        path.setSubType(subType);
        double length = locCursor.getDouble(6);
        path.setLength(length);
        long stopTime = locCursor.getLong(11);
        path.setStopTime(stopTime);
        double speed = locCursor.getDouble(7);
        path.setSpeed(speed);
        long time = locCursor.getLong(8);
        path.setTime(time);
        double radius = locCursor.getDouble(9);
        path.setRadius(radius);
        int stopNumber = locCursor.getInt(10);
        path.setStopNumber(stopNumber);
        int mode = locCursor.getInt(12);
        path.setMode(mode);
        int order = locCursor.getInt(13);
        path.setOrder(order);
        return path;
    }

    /**
     * Removes each image id from the image table, the layer file table and the plot index table.
     * Each id gets its own transaction, so a failure rolls back only that id's three deletes,
     * keeps ids already done, and ends the loop with the exception.
     */
    protected void deleteLayerIds(List<Long> imageIds) {
        SQLiteDatabase database = daoFactory.getWritableDatabase();
        long imageId;
        for (Long longId : imageIds) {
            imageId = longId;
            try {
                database.beginTransaction();
                layerDao.deleteImage(imageId, database);
                imageDao.deleteLayerFiles(imageId, database);
                indexDao.deleteByImageId(imageId, database);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Unlike the positional readers, this one looks up grower_id and container_title by name, so
     * it works with any select that includes both columns.
     */
    protected GrowerContainer readGrower(Cursor cursor) {
        GrowerContainer grower = new GrowerContainer();
        int columnIndex = cursor.getColumnIndex("grower_id");
        grower.growerId = cursor.getLong(columnIndex);
        columnIndex = cursor.getColumnIndex("container_title");
        grower.containerTitle = cursor.getString(columnIndex);
        return grower;
    }

    /**
     * Reads from the current position to the end. Callers must move the cursor to the first row
     * beforehand, as getGrowers does. Rows that are equal under GrowerContainer.equals collapse
     * into one entry.
     */
    protected Set<GrowerContainer> readGrowers(Cursor cursor) {
        Set<GrowerContainer> growers = new HashSet<>(cursor.getCount());
        while (!cursor.isAfterLast()) {
            GrowerContainer grower = readGrower(cursor);
            growers.add(grower);
            cursor.moveToNext();
        }
        return growers;
    }

    /**
     * Reads from the current position to the end, so a cursor still before its first row would
     * fail. getAllLocations moves it first. Order is lost because the result is a HashSet.
     */
    protected Set<GisLocation> readLocations(Cursor cursor) {
        Set<GisLocation> locations = new HashSet<>(cursor.getCount());
        while (!cursor.isAfterLast()) {
            locations.add(readLocation(cursor));
            cursor.moveToNext();
        }
        return locations;
    }

    /**
     * Keeps cursor order, starting at the current row. getAllPaths positions the cursor before
     * calling this.
     */
    protected List<ScoutingPath> readPaths(Cursor cursor) {
        List<ScoutingPath> paths = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            paths.add(readPath(cursor));
            cursor.moveToNext();
        }
        return paths;
    }

    /**
     * Deletes every location row and returns how many were removed. Links and paths are left to
     * the caller, as clearLocations shows.
     */
    protected int deleteLocations(SQLiteDatabase database) {
        int deleteCount = database.delete("location", null, null);
        return deleteCount;
    }

    /**
     * Copies a Season into the location row's crop, major, color and season columns. A null Season
     * adds nothing, so the insert leaves those columns out.
     */
    private ContentValues putSeasonValues(Season field, ContentValues values) {
        if (field != null) {
            Long cropId = field.getCropId();
            String cropCode = field.getCode();
            String cropTitle = field.getTitle();
            Long majorId = field.getMajorId();
            String majorTitle = field.getMajorTitle();
            values.put("crop_id", cropId);
            values.put("crop_code", cropCode);
            values.put("crop_title", cropTitle);
            // The major values fall back to the crop values. For example, crop id 12 with no major
            // id stores major_id 12, and a blank major title stores the crop title instead.
            values.put("major_id", majorId != null ? majorId : cropId);
            values.put("major_title", StringUtils.isNotBlank(majorTitle) ? majorTitle : cropTitle);
            values.put("color", field.getColor());
            Date lastUpdate = field.getLastUpdate();
            // season_last_update is put explicitly even when null, so the column is always part of
            // the insert whenever a Season exists.
            values.put("season_last_update", lastUpdate != null ? Long.valueOf(lastUpdate.getTime()) : null);
            if (field.getRank() != null) {
                values.put("season_from_date", field.getRank());
            }
            if (field.getVersion() != null) {
                values.put("season_until_date", field.getVersion());
            }
            if (field.getRegion() != null) {
                values.put("season_year", field.getRegion());
            }
        }
        return values;
    }

    /**
     * The column positions are passed in, apart from rank, version and region, which are always
     * read from fixed positions 26, 27 and 28. The method returns null when the crop id column is
     * NULL, and then drops every other season value in that row.
     */
    protected Season readSeason(Cursor cursor, int cropIdColumn, int codeColumn, int titleColumn,
                                int colorColumn, int lastUpdateColumn, int majorIdColumn, int majorTitleColumn) {
        if (!cursor.isNull(cropIdColumn)) {
            Season field = new Season();
            long cropId = cursor.getLong(cropIdColumn);
            field.setCropId(cropId);
            if (!cursor.isNull(codeColumn)) {
                field.setCode(cursor.getString(codeColumn));
            }
            if (!cursor.isNull(titleColumn)) {
                field.setTitle(cursor.getString(titleColumn));
            }
            if (!cursor.isNull(colorColumn)) {
                field.setColor(cursor.getString(colorColumn));
            }
            if (!cursor.isNull(lastUpdateColumn)) {
                Date lastUpdate = new Date(cursor.getLong(lastUpdateColumn));
                field.setLastUpdate(lastUpdate);
            }
            if (!cursor.isNull(majorIdColumn)) {
                long majorId = cursor.getLong(majorIdColumn);
                field.setMajorId(majorId);
            }
            if (!cursor.isNull(majorTitleColumn)) {
                String majorTitle = cursor.getString(majorTitleColumn);
                field.setMajorTitle(majorTitle);
            }
            // These three positions are not parameters, so any caller of this method must use a
            // cursor laid out like LocationDbHelper.locationColumns.
            if (!cursor.isNull(26)) {
                long rank = cursor.getLong(26);
                field.setRank(rank);
            }
            if (!cursor.isNull(27)) {
                long version = cursor.getLong(27);
                field.setVersion(version);
            }
            if (!cursor.isNull(28)) {
                String region = cursor.getString(28);
                field.setRegion(region);
            }
            return field;
        }
        return null;
    }

    /**
     * A shorter version of readSeason for summary rows. It reads no last update, rank, version or
     * region, and it also returns null when the crop id column is NULL.
     */
    protected Season readSeasonBasic(Cursor cursor, int cropIdColumn, int codeColumn,
                                     int titleColumn, int colorColumn, int majorIdColumn, int majorTitleColumn) {
        if (!cursor.isNull(cropIdColumn)) {
            Season field = new Season();
            long cropId = cursor.getLong(cropIdColumn);
            field.setCropId(cropId);
            if (!cursor.isNull(codeColumn)) {
                field.setCode(cursor.getString(codeColumn));
            }
            if (!cursor.isNull(titleColumn)) {
                field.setTitle(cursor.getString(titleColumn));
            }
            if (!cursor.isNull(colorColumn)) {
                field.setColor(cursor.getString(colorColumn));
            }
            if (!cursor.isNull(majorIdColumn)) {
                long majorId = cursor.getLong(majorIdColumn);
                field.setMajorId(majorId);
            }
            if (!cursor.isNull(majorTitleColumn)) {
                String majorTitle = cursor.getString(majorTitleColumn);
                field.setMajorTitle(majorTitle);
            }
            return field;
        }
        return null;
    }

    /**
     * Deletes every location_link row and returns the count. clearLocations runs it right after
     * deleteLocations so no link points to a removed location.
     */
    protected int deleteLocationLinks(SQLiteDatabase database) {
        int deleteCount = database.delete("location_link", null, null);
        return deleteCount;
    }

    // Re-inserts only the paths whose id is still a known plan activity
    protected int restorePaths(SQLiteDatabase writableDatabase) {
        // getAllPaths returns null on an empty table. In that case nothing is deleted and the
        // return value is 0.
        List<ScoutingPath> paths = getAllPaths();
        if (paths == null) {
            return 0;
        }
        // The repository is looked up through ServiceManager on each call, and its ids decide
        // which paths survive.
        PlanActivityRepository holder = ServiceManager.getInstance().getModule(PlanActivityRepository.class);
        List<Long> activityIds = holder.getActivityIds();
        // Removal runs from the end so that removing an item does not shift the ones still to be
        // checked. For example, with ids [A, B, C] and only B unknown, j=2 keeps C, j=1 removes B,
        // and j=0 keeps A.
        int j = paths.size() - 1;
        for (; j > -1; j--) {
            if (activityIds.contains(paths.get(j).getId()) == false) {
                paths.remove(j);
            }
        }
        // The whole path table is emptied first and the kept paths are then written back. The
        // value returned is the number of rows deleted, not the number reinserted.
        int deletedPathCount = writableDatabase.delete("path", null, null);
        if (paths.size() > 0) {
            int i = 0;
            int size = paths.size();
            for (ScoutingPath path; i < size; i++) {
                path = paths.get(i);
                // The path's timestamp field is passed as the location id, the same field
                // createPath fills with the owning location id and readPath fills from column 1.
                insertPath(writableDatabase, path.getTimestamp(), path);
            }
        }
        return deletedPathCount;
    }

    /**
     * Finds one path by its type_id that belongs to the location with the given code. It returns
     * the first matching row, or null when none match.
     */
    public ScoutingPath findPathByTypeAndLocation(String locationCode, Long typeId) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // The arguments follow the placeholder order in pathJoinQuery: the location code for the
        // join condition first, then the type id for the WHERE clause.
        Cursor lineCursor = database.rawQuery(pathJoinQuery, arrayOf(locationCode, typeId.toString()));
        try {

            if (lineCursor.moveToFirst() == false) {
                return null;
            }

            ScoutingPath path = readPath(lineCursor);
            return path;
        } catch (SQLException e) {
            Logger.error(GisErrors.gisSqlError, "getPaths", e);
            throw e;
        } finally {
            // The cursor is closed on every exit, including the early null return and a rethrown
            // SQLException.
            lineCursor.close();
        }
    }

    /**
     * Selects path columns joined to the location table, with the location code bound first and
     * the path type_id bound second.
     */
    private static final String pathJoinQuery;

    /**
     * Selects path columns for one path id.
     */
    private static final String pathByIdQuery;

    static {
        // Builds both queries once when the class loads, from LocationDbHelper.pathColumns. For
        // columns id and line, the shared prefix is "SELECT path.id,path.line FROM path path " and
        // pathByIdQuery becomes that prefix plus "WHERE path.id=?".
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ");
        for (String col : LocationDbHelper.pathColumns) {
            builder.append("path.");
            builder.append(col);
            builder.append(",");
        }
        // Removes the comma left after the last column.
        builder.deleteCharAt(builder.length() - 1);
        builder.append(" FROM ");
        builder.append("path");
        // The trailing space after the alias lets "JOIN" and "WHERE" be appended directly to the
        // prefix below.
        builder.append(" path ");
        String pathQuery = builder.toString();

        builder = new StringBuilder();
        builder.append(pathQuery);
        builder.append("JOIN ");
        builder.append("location");
        builder.append(" pol ON pol.");
        builder.append("id");
        builder.append("=path.");
        builder.append("location_id");
        builder.append(" AND ");
        builder.append("pol.");
        builder.append("code");
        builder.append("=?");
        builder.append(" WHERE path.");
        builder.append("type_id");
        builder.append("=?");
        pathJoinQuery = builder.toString();

        builder = new StringBuilder();
        builder.append(pathQuery);
        builder.append("WHERE path.");
        builder.append("id");
        builder.append("=?");
        pathByIdQuery = builder.toString();
    }

    /**
     * Returns the varargs array it was given, so passing an existing String[] gives back that same
     * array.
     */
    protected static String[] arrayOf(String... args) {
        return args;
    }

    /**
     * Looks up a path by id with pathByIdQuery and reads it with readPath. It returns null when no
     * row matches, and the cursor is closed on every exit.
     */
    public ScoutingPath findPathById(Long id) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        final String args[] = {id.toString()};
        Cursor lineCursor = database.rawQuery(pathByIdQuery, arrayOf(args));
        try {

            if (lineCursor.moveToFirst() == false) {
                return null;
            }

            ScoutingPath path = readPath(lineCursor);
            int index = lineCursor.getColumnIndex("id");
            if (index > 0) {
                long timestamp = lineCursor.getLong(index);
                path.setTimestamp(timestamp);
            }
            return path;
        } catch (SQLException e) {
            Logger.error(GisErrors.gisSqlError, "getPaths", e);
            throw e;
        } finally {
            lineCursor.close();
        }
    }

    /**
     * Empties the location and location_link tables and rebuilds the path table with only the
     * paths whose id is a known plan activity. All three steps run in one transaction, so a
     * SQLException rolls all of them back before it is logged and rethrown.
     */
    @Override
    public void clearLocations() {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            deleteLocations(writableDatabase);
            deleteLocationLinks(writableDatabase);
            // restorePaths runs inside the same transaction, so the deletes and path rewrites here
            // are committed or rolled back together.
            restorePaths(writableDatabase);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.error(GisErrors.gisSqlError, "initPolygonsUpdate", e);
            throw e;
        } finally {
            writableDatabase.endTransaction();
            // The trace runs in the finally block, so it is logged whether or not the transaction
            // succeeded.
            Logger.traceImmediate(GisErrors.gisAccessError, "initPolygonsUpdate <");
        }
    }

    /**
     * Each call builds a new MapLayerConfiguration from the service context, and nothing here
     * caches it.
     */
    public MapLayerConfiguration createSyncHelper() {
        return new MapLayerConfiguration(getContext());
    }

    /**
     * Stores the spec under its name and then refreshes every listener. If updateGreenhouseSpec
     * throws IOException, no listener is called.
     */
    public void saveGreenhouseSpec(GutterConnectedGreenhouseSpecV1 descriptor)
            throws IOException {
        dbHelper.updateGreenhouseSpec(descriptor.getName(), descriptor);
        for (ListScreen.ScreenRefresher listener : listeners) {
            listener.refresh();
        }
    }

    @Override
    public List<GutterConnectedGreenhouseSpecV1> getUnsentGreenhouseSpecs() {
        List<byte[]> layerBlobs = dbHelper.getGreenhouseSpecs();
        if ((layerBlobs != null) && (layerBlobs.size() > 0)) {
            List<GutterConnectedGreenhouseSpecV1> list = new ArrayList<>();
            for (int i = 0; i < layerBlobs.size(); i++) {
                try {
                    GutterConnectedGreenhouseSpecV1 descriptor = GutterConnectedGreenhouseSpecV1.fromBytes(layerBlobs.get(i));
                    list.add(descriptor);
                } catch (java.io.IOException e) {
                }
            }
            return list;
        }
        return null;
    }

    @Override
    public void deleteListItems(List<GutterConnectedGreenhouseSpecV1> items) {
        // Collects the names in list order for the one clearSendMarks call. An empty list passes
        // an empty array.
        int size = items.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = items.get(i).getName();
        }
        // Specs are named by their location's id: the send marks of those locations go.
        dbHelper.clearSendMarks(names);
    }

    @Override
    public void refreshMapLayers() {
        MapLayerConfiguration sync = createSyncHelper();
        if (sync.isEnabled() && sync.isAllGrowers()) {
            MapLayerImagesDownloadService.start(getContext());
        }
        CacheMarkerLayer.deleteCacheFile();
        SideNavigationLayer.clearLegendCache();
        for (ListScreen.ScreenRefresher listener : listeners) {
            listener.refresh();
        }
    }

    @Override
    public void removeRefresher(ListScreen.ScreenRefresher refresher) {
        listeners.remove(refresher);
    }

    @Override
    public void addRefresher(ListScreen.ScreenRefresher refresher) {
        listeners.add(refresher);
    }

    /**
     * Rewrites the file with the type swapped in at the same index, so order is kept. Only the
     * first entry with a matching name is replaced. The method returns false and writes nothing
     * when no entry matches.
     */
    private boolean replaceType(GutterSpec type, String fileName) {
        ArrayList<GutterSpec> types = new ArrayList<>();
        readTypes(types, fileName);
        int index = indexOfCode(type.getName(), types);
        if (index != -1) {
            types.remove(index);
            types.add(index, type);
            writeTypes(types, fileName);
            return true;
        }
        return false;
    }

    /**
     * Removes the first entry whose name matches and rewrites the file. It returns false and
     * leaves the file untouched when no entry matches.
     */
    private boolean removeTypeFromFile(GutterSpec type, String fileName) {
        ArrayList<GutterSpec> types = new ArrayList<>();
        readTypes(types, fileName);
        int index = indexOfCode(type.getName(), types);
        if (index != -1) {
            types.remove(index);
            writeTypes(types, fileName);
            return true;
        }
        return false;
    }

    @Override
    public void setLocationSettings(LocationSettings preferences) {
        TaskerApp tasker = TaskerApp.getInstance();
        SharedPreferences sharedPreferences = tasker.getSharedPreferences("gisDataServicePref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        Boolean isEnabled = preferences.getGreenhouseEnabled();
        final String greenhouseEnabledKey = "isGreenhouseEnabled";
        if (isEnabled != null) {
            edit.putBoolean(greenhouseEnabledKey, isEnabled.booleanValue());
        }
        edit.commit();
    }

    @Override
    public LocationSettings getLocationSettings() {
        TaskerApp tasker = TaskerApp.getInstance();
        SharedPreferences sharedPreferences = tasker.getSharedPreferences("gisDataServicePref", Context.MODE_PRIVATE);
        final String greenhouseEnabledKey = "isGreenhouseEnabled";
        final boolean enabled = sharedPreferences.getBoolean(greenhouseEnabledKey, false);
        LocationSettings options = new LocationSettings();
        ElementRegistry registry = new ElementRegistry();
        options.setRegistry(registry);
        options.setGreenhouseEnabled(enabled);
        return options;
    }

    @Override
    public void setGreenhouseTypes(List<GutterSpec> greenhouseTypes) {
        writeTypes(greenhouseTypes, "greenhouse_types");
        // a type the server lists is sent
        for (GutterSpec type : greenhouseTypes) {
            removeTypeFromFile(type, "unsent_greenhouse_types");
        }
    }

    @Override
    public List<GutterSpec> getUnsentTypes() {
        // null when there are none, as getUnsentGreenhouseSpecs and getUnsentLocations
        ArrayList<GutterSpec> types = new ArrayList<>();
        readTypes(types, "unsent_greenhouse_types");
        return types.isEmpty() ? null : types;
    }

    @Override
    public void setSeasonYears(List<String> seasonYears) {
        // An empty list deletes the file, so getSeasonYears returns null afterwards rather than an
        // empty list.
        if (seasonYears.size() > 0) {
            try {
                TaskerApp tasker = TaskerApp.getInstance();
                Context context = tasker.getApplicationContext();
                // openFileOutput with MODE_PRIVATE replaces any earlier file, so the new list is
                // stored in place of the old one, not added to it.
                FileOutputStream fileOutputStream = context.openFileOutput("seasonYears.data", Context.MODE_PRIVATE);
                DataOutputStream stream = new DataOutputStream(fileOutputStream);
                for (String seasonYear : seasonYears) {
                    stream.writeUTF(seasonYear);
                }
                stream.flush();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            TaskerApp tasker = TaskerApp.getInstance();
            Context applicationContext = tasker.getApplicationContext();
            File file = new File(applicationContext.getFilesDir(), "seasonYears.data");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void setLanguages(List<LanguageElement> languagesTypes) {
        if (languagesTypes.size() > 0) {
            try {
                TaskerApp tasker = TaskerApp.getInstance();
                Context context = tasker.getApplicationContext();
                FileOutputStream fileOutputStream = context.openFileOutput("languagesTypes.data", Context.MODE_PRIVATE);
                DataOutputStream stream = new DataOutputStream(fileOutputStream);
                for (LanguageElement languagesElement : languagesTypes) {
                    languagesElement.writeTo(stream);
                }
                stream.flush();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            TaskerApp tasker = TaskerApp.getInstance();
            Context applicationContext = tasker.getApplicationContext();
            File file = new File(applicationContext.getFilesDir(), "languagesTypes.data");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public List<LanguageElement> getLanguages() {
        TaskerApp tasker = TaskerApp.getInstance();
        Context context = tasker.getApplicationContext();
        File file = new File(context.getFilesDir(), "languagesTypes.data");
        if (file.exists() == true) {
            try {
                FileInputStream fileInputStream = context.openFileInput("languagesTypes.data");
                DataInputStream stream = new DataInputStream(fileInputStream);
                List<LanguageElement> listItems = new ArrayList<>();
                while (stream.available() > 0) {
                    // Each record is expected as a UTF language code followed by an int. That
                    // layout must match LanguageElement.writeTo, or a later readUTF reads from the
                    // wrong position.
                    String languageCode = stream.readUTF();
                    Locale locale = new Locale(languageCode);
                    // The stored code is turned into a display name in the device's default
                    // locale. For example, "de" reads as "German" on an English device, and that
                    // name, not the code, goes into the element.
                    String language = locale.getDisplayLanguage();
                    int code = stream.readInt();
                    LanguageElement element = new LanguageElement(language, code);
                    listItems.add(element);
                }
                stream.close();
                return listItems;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    @Override
    public List<String> getSeasonYears() {
        TaskerApp tasker = TaskerApp.getInstance();
        Context context = tasker.getApplicationContext();
        File file = new File(context.getFilesDir(), "seasonYears.data");
        if (file.exists() == true) {
            try {
                FileInputStream fileInputStream = context.openFileInput("seasonYears.data");
                DataInputStream stream = new DataInputStream(fileInputStream);
                List<String> listItems = new ArrayList<>();
                // Reads UTF strings until available() reports no more bytes, which matches the
                // back-to-back writeUTF calls in setSeasonYears.
                while (stream.available() > 0) {
                    String s = stream.readUTF();
                    listItems.add(s);
                }
                stream.close();
                return listItems;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Unsent types come first, then sent ones. A name present in both files appears twice.
     */
    public List<GutterSpec> getAllGreenhouseTypes() {
        ArrayList<GutterSpec> types = new ArrayList<>();
        readTypes(types, "unsent_greenhouse_types");
        readTypes(types, "greenhouse_types");
        return types;
    }

    /**
     * Derives the local file name from the part of the URL between "file/" and the first '?'. For
     * example, ".../file/2/img.tif?t=1" gives "2/img.tif", then "2_img.tif", then "2_img.png". The
     * URL must contain a '?' after that part, or substring throws.
     */
    public File getImageFile(MapLayerImage image) {
        String url = image.getFileUrl();
        int start = url.indexOf("file/") + 5;
        int end = url.indexOf("?");
        String name = url.substring(start, end);
        name = name.replace('/', '_');
        name = name.replace(".tif", ".png");
        return imageDao.fileFor(name);
    }

    /**
     * Inserts the image record, its layers and its plot indices in one transaction. Any exception
     * rolls back all three, and the transaction is ended in the finally block.
     */
    public void saveLayers(ImageInfo info, List<MapLayerImage> layers, List<PlotIndexDao.PlotIndex> indices) {
        SQLiteDatabase database = daoFactory.getWritableDatabase();
        database.beginTransaction();
        try {
            layerDao.insertImage(info, database);
            for (MapLayerImage layer : layers) {
                imageDao.insert(layer, database);
            }
            for (PlotIndexDao.PlotIndex index : indices) {
                indexDao.insertIndex(index, daoFactory.getWritableDatabase());
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The new type is added first and the file's existing types are appended after it, so the file
     * is rewritten with the new entry at index 0. No check for an existing entry with the same
     * name is made.
     */
    private void storeType(String fileName, GutterSpec type) {
        ArrayList<GutterSpec> greenhouseTypeList = new ArrayList<>();
        greenhouseTypeList.add(type);
        readTypes(greenhouseTypeList, fileName);
        writeTypes(greenhouseTypeList, fileName);
    }

    /**
     * Compares getName with equals and returns the first matching index, or -1 when none matches.
     * indexOfCode("b", [a, b, b]) gives 1.
     */
    public static int indexOfCode(String code, List<GutterSpec> list) {
        for (int i = 0; i < list.size(); i++) {
            GutterSpec option = list.get(i);
            if (option.getName().equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends the file's types to the given list, keeping whatever it already held. A missing file
     * raises FileNotFoundException, which is logged and leaves the list unchanged. If reading
     * fails partway, the types read before the error stay in the list.
     */
    private void readTypes(ArrayList<GutterSpec> types, String fileName) {
        DataInputStream stream = null;
        try {
            FileInputStream fis = getContext().openFileInput(fileName);
            stream = new DataInputStream(fis);
            while (stream.available() > 0) {
                GutterSpec type = GutterSpec.readFrom(stream);
                types.add(type);
            }
        } catch (IOException e) {
            Logger.error(GisErrors.gisSaveGreenhouseTypesError, e);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Passes the date to getGrowerIdsByDate on a readable database from daoFactory.
     */
    public Set<Long> getPlotIds(long date) {
        return layerDao.getGrowerIdsByDate(date, daoFactory.getReadableDatabase());
    }

    /**
     * New types go to the unsent file, where setGreenhouseTypes removes them once the server lists
     * a type of the same name.
     */
    public void addUnsentType(GutterSpec type) {
        storeType("unsent_greenhouse_types", type);
    }

    /**
     * Looks in the sent file first and updates the unsent file only when no sent entry has the
     * name. A type found in neither file is not stored.
     */
    public void updateType(GutterSpec type) {
        if (!replaceType(type, "greenhouse_types")) {
            replaceType(type, "unsent_greenhouse_types");
        }
    }

    /**
     * Removes from the sent file first and from the unsent file only when the sent file has no
     * entry with that name, so a name present in both loses only its sent entry.
     */
    public void removeType(GutterSpec type) {
        if (!removeTypeFromFile(type, "greenhouse_types")) {
            removeTypeFromFile(type, "unsent_greenhouse_types");
        }
    }

    /**
     * Throws IllegalStateException if onStart has not created the helper yet. The database is
     * opened before isUpgraded is read.
     */
    public boolean isDatabaseUpgraded() {
        if (dbHelper == null) {
            throw new IllegalStateException("Called GisDataService.isDatabaseUpgraded before the DB was initialized");
        }
        dbHelper.getReadableDatabase();
        return dbHelper.isUpgraded();
    }

    /**
     * Replaces the file's contents with the given types. Errors are logged, not thrown, and the
     * output stream is closed in the finally block.
     */
    private void writeTypes(List<GutterSpec> types, String fileName) {
        BufferedOutputStream stream = null;
        try {
            byte[] typesBytes;
            // A null or empty list writes a zero-length file, which readTypes later reads as no
            // types.
            if ((types == null) || (types.size() <= 0)) {
                typesBytes = new byte[0];
            } else {
                // All types are encoded in memory first, so the file is opened only after every
                // writeTo has succeeded. A failure while encoding leaves the old file untouched.
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(byteStream);
                for (GutterSpec type : types) {
                    type.writeTo(dataStream);
                }
                dataStream.flush();
                typesBytes = byteStream.toByteArray();
                dataStream.close();
                byteStream.close();
            }
            // Mode 0 is MODE_PRIVATE, which truncates the file instead of appending to it.
            FileOutputStream fileStream = getContext().openFileOutput(fileName, 0);
            stream = new BufferedOutputStream(fileStream);
            stream.write(typesBytes);
            stream.flush();
        } catch (Exception e) {
            Logger.error(GisErrors.gisSaveGreenhouseTypesError, e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * A plotId of 0 selects the images of every grower for the date. Any other value limits them
     * to that id. The layers of each matching image are gathered in image order.
     */
    public List<MapLayerImage> getLayerImages(long date, long plotId) {
        List<ImageInfo> info;
        if (plotId == 0) {
            info = layerDao.getImagesByDate(date, daoFactory.getReadableDatabase());
        } else {
            info = layerDao.getImagesByDateAndGrower(date, plotId, daoFactory.getReadableDatabase());
        }
        // The log shows the formatted date followed by the raw milliseconds in brackets.
        String dateStr = MapLayerImagesDownloadService.dateFormat.format(new Date(date));
        dateStr += " [" + date + "]";
        Logger.trace(GisErrors.mapLayersTrace, "Got images for date " + dateStr + ": " + info);
        List<MapLayerImage> images = new LinkedList<>();
        for (ImageInfo imageInfo : info) {
            List<MapLayerImage> layers = imageDao.getByImageId(imageInfo.getImageId(), daoFactory.getReadableDatabase());
            images.addAll(layers);
        }
        return images;
    }

    /**
     * Clears the layer tables first and then the map layer sync configuration.
     */
    public void clearAllData() {
        clearLayerData();
        MapLayerConfiguration sync = createSyncHelper();
        sync.clear();
    }

    /**
     * Maps each index's image date to its value. If two indices share a date, the one read later
     * overwrites the earlier one.
     */
    public Map<Long, Float> getPlotIndices(String indexType, long id) {
        Map<Long, Float> values = new HashMap<>();
        List<PlotIndexDao.PlotIndex> indices = indexDao.getByTypeAndPlot(indexType, id, daoFactory.getReadableDatabase());
        for (PlotIndexDao.PlotIndex index : indices) {
            values.put(index.imageDate, index.plotIndex);
        }
        String logMessage = "Plot indices for " + id + " are " + values;
        Logger.trace(GisErrors.mapLayersTrace, logMessage);
        return values;
    }

    /**
     * Returns the first row with the given code, read in full through readLocation. It returns
     * null when there is no match or when a SQLException is logged instead of thrown.
     */
    public GisLocation findLocationByCode(String code) {
        final String filter = "code = ?";
        final String args[] = {code};
        Cursor cursor = null;
        GisLocation location = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("location", LocationDbHelper.locationColumns, filter, arrayOf(args), null, null, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                location = readLocation(cursor);
            }
        } catch (SQLException e) {
            Logger.error(GisErrors.gisSqlError, "findByCode", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException e) {
                    Logger.error(GisErrors.gisSqlError, "findByCode", e);
                }
            }
        }
        return location;
    }

    /**
     * Same lookup as findLocationByCode, matched on the id column. A null id is sent as the string
     * "null" and matches no numeric id.
     */
    public GisLocation findLocationById(Long id) {
        final String filter = "id = ?";
        final String args[] = {"" + id};
        Cursor cursor = null;
        GisLocation location = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("location", LocationDbHelper.locationColumns, filter, arrayOf(args), null, null, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                location = readLocation(cursor);
            }
        } catch (SQLException e) {
            Logger.error(GisErrors.gisSqlError, "findById", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLException e) {
                    Logger.error(GisErrors.gisSqlError, "findById", e);
                }
            }
        }
        return location;
    }

    /**
     * Gives the location a new negative id, which is set on the caller's object, and writes it
     * with a send mark in its own transaction.
     */
    public void saveLocationToSend(GisLocation location) {
        SQLiteDatabase database = null;
        try {
            // The id is taken from the counter before the write, so a write that fails still uses
            // up that id.
            location.setLocationId(nextLocationId());
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            writeLocationRow(database, location, true);
            database.setTransactionSuccessful();
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Throwable e) {
                }
            }
        }
    }

    public long getImageLastUpdate() {
        return imageDao.totalSize();
    }

    /**
     * The DAO chooses which image ids to clean from maxImageNumber. They are then deleted one
     * transaction per id through deleteLayerIds.
     */
    public void deleteLayersById(int maxImageNumber) {
        List<Long> deleteIds = layerDao.getImageIdsToClean(maxImageNumber, daoFactory.getReadableDatabase());
        deleteLayerIds(deleteIds);
    }

    /**
     * The ids come from getImageIdsByGrower called with the date, and they are deleted one
     * transaction per id.
     */
    public void deleteLayersOfDate(long date) {
        List<Long> deleteIds = layerDao.getImageIdsByGrower(date, daoFactory.getReadableDatabase());
        deleteLayerIds(deleteIds);
    }

    /**
     * Creates a one-point path at the location's center, fills it with fixed defaults (one stop,
     * speed and length 1.0, stop time 5000, mode and order 1) and writes it immediately.
     */
    public ScoutingPath createPath(GisLocation location, String type, String subType, double radius) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ScoutingPath path = new ScoutingPath();
        // The id is the current time in milliseconds. Two paths created in the same millisecond
        // share an id, and the second replaces the first through insertPath's CONFLICT_REPLACE.
        long id = System.currentTimeMillis();
        List<LatLng> points = new ArrayList<>();
        points.add(location.getCenter());
        long locationId = location.getLocationId();
        path.setId(id);
        // The timestamp field holds the owning location id, which restorePaths later uses to write
        // the path back.
        path.setTimestamp(locationId);
        path.setPoints(points);
        path.setRadius(radius);
        path.setStopNumber(1);
        Double one = 1.0;
        path.setSpeed(one);
        path.setLength(one);
        path.setStopTime(5000L);
        path.setType(type);
        path.setSubType(subType);
        path.setMode(1);
        path.setOrder(1);
        insertPath(database, locationId, path);
        return path;
    }

    /**
     * Empties the image, layer and index tables in one transaction, so either all three are
     * cleared or none are.
     */
    public void clearLayerData() {
        SQLiteDatabase database = daoFactory.getWritableDatabase();
        database.beginTransaction();
        try {
            layerDao.deleteAll(database);
            imageDao.clear(database);
            indexDao.clear(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Reads every row with a send mark in full and converts it with GisLocation.toMessage. It
     * returns null when no row is marked. The cursor is closed even if a conversion throws.
     */
    public List<LocationData> getLocationsToSend() {
        Cursor cursor = dbHelper.query("location", null, "location_mark_to_send=?", new String[]{"1"});
        try {
            if (cursor.moveToFirst() == true) {
                List<LocationData> list = new ArrayList<>();
                do {
                    GisLocation location = readLocation(cursor);
                    LocationData data = GisLocation.toMessage(location);
                    list.add(data);
                } while (cursor.moveToNext() == true);
                return list;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public GutterSpec findGreenhouseType(String typeName) {
        ArrayList<GutterSpec> greenhouseTypeList = new ArrayList<>();
        readTypes(greenhouseTypeList, "greenhouse_types");
        readTypes(greenhouseTypeList, "unsent_greenhouse_types");
        int index = indexOfCode(typeName, greenhouseTypeList);
        if (index != -1) {
            GutterSpec type = greenhouseTypeList.get(index);
            return type;
        }
        return null;
    }

    /**
     * The limit string is SQLite's "offset,count" form. For example, offset 40 and count 20 give
     * "40,20", which returns rows 41 to 60. An empty page comes back as null through
     * readLocationArray.
     */
    public GisLocation[] getLocationsPage(int offset, int count) {
        Cursor cursor = dbHelper.getReadableDatabase().query("location", LocationDbHelper.locationSummaryColumns,
                null, null, null, null, null, offset + "," + count);
        try {
            return readLocationArray(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns null for an empty table. The rows go through a HashSet, so the array order does not
     * follow table order.
     */
    public GisLocation[] getAllLocations() {
        new ArrayList<GisLocation>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("location", LocationDbHelper.locationColumns, null, null, null, null, null);
        try {
            if (cursor.moveToFirst() == false) {
                return null;
            }
            Set<GisLocation> locs = readLocations(cursor);
            GisLocation[] arr = {};
            return locs.toArray(arr);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns null rather than an empty list when the path table is empty, and restorePaths
     * depends on that check.
     */
    public List<ScoutingPath> getAllPaths() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor lineCursor = database.query("path", LocationDbHelper.pathColumns, null, null, null, null, null);
        try {
            if (lineCursor.moveToFirst() == false) {
                return null;
            }
            return readPaths(lineCursor);
        } finally {
            lineCursor.close();
        }
    }

    /**
     * The cursor is returned open, so the caller must close it.
     */
    Cursor getPathCursor(long trapId) {
        return dbHelper.queryLinks(trapId);
    }

    /**
     * The cursor is returned open, so the caller must close it.
     */
    Cursor getLocationCursor() {
        return dbHelper.queryAllLinks();
    }

    /**
     * Pairs a grower id with its container title. equals and hashCode use both fields, so
     * readGrowers drops only pairs that match on both.
     */
    public static class GrowerContainer {
        public String containerTitle;
        public long growerId;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || GrowerContainer.class != o.getClass()) {
                return false;
            }
            GrowerContainer that = (GrowerContainer) o;
            return growerId == that.growerId && Objects.equals(containerTitle, that.containerTitle);
        }

        @Override
        public int hashCode() {
            return Objects.hash(containerTitle, growerId);
        }
    }

    /**
     * Only rows with a grower_id above zero count, so NULL, zero and negative ids are left out. It
     * returns null when none are found. DISTINCT already removes duplicate pairs before the set
     * does.
     */
    public GrowerContainer[] getGrowers() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT DISTINCT container_title, grower_id from location WHERE grower_id > 0", null);
        try {
            if (cursor.moveToFirst() == false) {
                return null;
            }

            Set<GrowerContainer> locs = readGrowers(cursor);
            GrowerContainer[] arr = {};
            return locs.toArray(arr);
        } finally {
            cursor.close();
        }
    }

    public Set<Long> getLayerIdSet() {
        return layerDao.getAllImageIds(daoFactory.getReadableDatabase());
    }

    public Set<MapLayerImageTable.ImageType> getLayerKeys() {
        return layerDao.getImageTypes(daoFactory.getReadableDatabase());
    }

    /**
     * A date of 0 lists the image dates of the type for all growers. Any other value is passed on
     * to getImageDatesByTypeAndGrower.
     */
    public List<Long> getLayerIds(String type, long date) {
        if (date == 0) {
            return layerDao.getImageDatesByType(type, daoFactory.getReadableDatabase());
        } else {
            return layerDao.getImageDatesByTypeAndGrower(type, date, daoFactory.getReadableDatabase());
        }
    }

    public Set<Long> getLocationIds() {
        return layerDao.getAllGrowerIds(daoFactory.getReadableDatabase());
    }

    /**
     * Collects the layers of each image from getLatestImages, in the order the DAO returns the
     * images.
     */
    public List<MapLayerImage> getAllLayerImages() {
        List<ImageInfo> info = layerDao.getLatestImages(daoFactory.getReadableDatabase());
        List<MapLayerImage> images = new LinkedList<>();
        for (ImageInfo imageInfo : info) {
            List<MapLayerImage> layers = imageDao.getByImageId(imageInfo.getImageId(), daoFactory.getReadableDatabase());
            images.addAll(layers);
        }
        return images;
    }

    @Override
    public int countUnsentLocations() {
        String[] args = {"1"};
        // Counts the locations still marked to send.
        Cursor cursor = dbHelper.query("location", new String[]{"id"}, "location_mark_to_send=?", args);
        // getCount is read before the cursor is closed. An empty result gives 0.
        int size = cursor.getCount();
        cursor.close();
        return size;
    }

    /**
     * Collects lower-cased getType values from both the unsent and the sent type files, and
     * duplicates collapse in the set. An empty result is an empty set, not null.
     */
    public Set<String> getUnsentGreenhouseTypeNames() {
        Set<String> unsentTypes = new HashSet<>();
        ArrayList<GutterSpec> unsentGreenhouseTypeList = new ArrayList<>();
        readTypes(unsentGreenhouseTypeList, "unsent_greenhouse_types");
        readTypes(unsentGreenhouseTypeList, "greenhouse_types");
        for (GutterSpec type : unsentGreenhouseTypeList) {
            unsentTypes.add(type.getType().toLowerCase());
        }
        return unsentTypes;
    }

    @Override
    public List<LocationData> getUnsentLocations() {
        List<LocationData> dataList = getLocationsToSend();
        if ((dataList != null) && (dataList.size() > 0)) {
            return dataList;
        }
        return null;
    }

    @Override
    public void saveLocations(List<LocationData> sourceList) {
        final int sourceSize = sourceList.size();
        if (sourceSize > 0) {
            List<GisLocation> greenhouseList = new ArrayList<>(sourceSize);
            List<LocationRecord> frRecords = new ArrayList<>(sourceSize);
            List<LocationRecord> grRecords = new ArrayList<>(sourceSize);
            List<LocationRecord> pcRecords = new ArrayList<>(sourceSize);
            for (int i = 0; i < sourceSize; i++) {
                LocationData polygonReply = sourceList.get(i);
                String code = polygonReply.getCode();
                // Any exception for one record, including a null code, is printed and that record
                // is skipped, so the rest of the batch is still saved.
                try {
                    if (code.startsWith("FR")) {
                        frRecords.add(LocationRecord.fromSource(polygonReply));
                    } else if (code.startsWith("GR")) {
                        grRecords.add(LocationRecord.fromSource(polygonReply));
                    } else if (code.startsWith("PC")) {
                        pcRecords.add(LocationRecord.fromSource(polygonReply));
                    } else {
                        GisLocation greenhouse = GisLocation.fromMessage(polygonReply);
                        LatLng center = greenhouse.getCenter();
                        // Centers outside the valid map range are skipped
                        if (!(center.latitude < -85D) &&
                                !(center.latitude > 85D) &&
                                !(center.longitude < -180D) &&
                                !(center.longitude > 180D)) {
                            greenhouseList.add(greenhouse);
                            // The Season is attached after the location is added to the list, but
                            // it is the same object, so the insert still sees the field info.
                            Season field = Season.fromDto(polygonReply.getLocationSeason());
                            field.setLocationId(greenhouse.getLocationId());
                            greenhouse.setFieldInfo(field);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Polygons are written in one transaction before the three record groups go to
            // GisRepository. A SQLException there stops the method before the GisRepository
            // updates run.
            updatePolygons(greenhouseList);
            GisRepository.updateLocations(frRecords);
            GisRepository.updateLocations(grRecords);
            GisRepository.updateLocations(pcRecords);
        }
    }

    @Override
    public void setSelectedMessages(List<LocationData> messages) {
        final int count = messages.size();
        Long[] locationIds = new Long[count];
        ElementRegistry registry = new ElementRegistry();
        for (int i = 0; i < count; i++) {
            LocationData message = messages.get(i);
            message.setRegistry(registry);
            locationIds[i] = message.getId();
        }
        dbHelper.deleteLocations(locationIds);
    }

    /**
     * Writes the list in one transaction. A null list still commits an empty transaction. A
     * SQLException rolls back the whole batch and is logged and rethrown, and the trace line is
     * written in every case.
     */
    public void updatePolygons(List<GisLocation> polygonsMessages) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            if (polygonsMessages != null) {
                insertLocations(writableDatabase, polygonsMessages);
            }
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.error(GisErrors.gisSqlError, "updatePolygon", e);
            throw e;
        } finally {
            writableDatabase.endTransaction();
            Logger.traceImmediate(GisErrors.gisAccessError, "updatePolygon <");
        }
    }
}
