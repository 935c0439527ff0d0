/*
 * Keeps a local SQLite copy of GIS reference data in six tables: growers, regions, plot groups,
 * crops, location properties and location types. Insert methods take an open SQLiteDatabase and
 * map one domain object to one row, logging rather than throwing when an insert fails. List and
 * by-id query methods return cursors. The static readers pull single columns out of those cursors
 * by column name, so each reader must be used on a cursor from the matching table. onCreate
 * defines the schema; onUpgrade drops everything, rebuilds it and then calls refreshAll.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.format.Logger;
import app.geo2.LocationType;
import app.tracking.LocationRecord;

public class LocationContainerDatabase extends DatabaseHelper {

    public LocationContainerDatabase(Context context) {
        // Version 3 is the schema that onCreate builds and names in its error log.
        super(context, "tms_location_container", null, 3);
    }

    /**
     * Readers look the column up by name on every call, and getColumnIndex gives -1 for a column
     * the cursor lacks. The plain id and title readers serve growers, regions and plot groups
     * alike, because those tables share the column names.
     */
    public static Long getGrowerId(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("id"));
    }

    public static String getTitle(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("title"));
    }

    /**
     * crop_external_id may be NULL, since insertCrop writes it only for a non-null abbreviation.
     * It is read through the DatabaseHelper getString helper, like the other optional text
     * columns.
     */
    public static String getCropExternalId(Cursor cursor) {
        return getString(cursor, "crop_external_id");
    }

    public static Long getCropId(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("cropId"));
    }

    /**
     * This is the only reader that checks for SQL NULL. cropMajorId is set only for crops that
     * have a major id, and other rows give null here rather than a number.
     */
    public static Long getCropMajorId(Cursor cursor) {
        int index = cursor.getColumnIndex("cropMajorId");
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    public static String getCropCode(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("crop_code"));
    }

    public static String getCropTitle(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("crop_title"));
    }

    public static String getCropMajorTitle(Cursor cursor) {
        return getString(cursor, "crop_major_title");
    }

    public static Long getCropProjectId(Cursor cursor) {
        // crop_project_id holds the crop's sort order, as written by insertCrop.
        return cursor.getLong(cursor.getColumnIndex("crop_project_id"));
    }

    public static Long getTypeId(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("typeId"));
    }

    public static String getTypeCode(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("typeCode"));
    }

    public static String getTypeName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("typeName"));
    }

    public static int getMainType(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("mainType"));
    }

    public static String getParentTypeCode(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("parentTypeCode"));
    }

    public static Long getPlotGroupId(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("id"));
    }

    public static String getPlotGroupTitle(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("title"));
    }

    /**
     * container_id is the plot group's parent id written by insertPlotGroup; the schema allows it
     * to be NULL.
     */
    public static Long getContainerId(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("container_id"));
    }

    public static Long getPropertyId(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("property_id"));
    }

    public static String getPropertyName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("property_name"));
    }

    public static int getPropertyType(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("property_type"));
    }

    public static int getPropertyDataType(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("property_data_type"));
    }

    public static String getPropertyLabel(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("property_label"));
    }

    /**
     * insertProperty stores this flag from a boolean, which SQLite keeps as 1 or 0. Any stored
     * value other than 1 reads as false.
     */
    public static boolean isPropertyObligatory(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("property_is_obligatory")) == 1;
    }

    public static String getPropertyLocationTypeCode(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("property_location_type_code"));
    }

    /**
     * property_options and property_value are optional and stay NULL when the source string was
     * null.
     */
    public static String getPropertyOptions(Cursor cursor) {
        return DatabaseHelper.getString(cursor, "property_options");
    }

    public static String getPropertyValue(Cursor cursor) {
        return DatabaseHelper.getString(cursor, "property_value");
    }

    public static String getPropertyDescription(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("property_description"));
    }

    public static Long getPropertyRecordId(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("id"));
    }

    public static String getRegionTitle(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("title"));
    }

    /**
     * Each list query passes no selection and an empty argument array, so the cursor covers every
     * row of its table.
     */
    public Cursor getCrops() {
        return query("crops_table", null, null, new String[0]);
    }

    public Cursor getLocationTypes() {
        return query("location_types_table", null, null, new String[0]);
    }

    public Cursor getPlotGroups() {
        return query("plot_group_table", null, null, new String[0]);
    }

    public Cursor getProperties() {
        return query("properties_table", null, null, new String[0]);
    }

    public Cursor getGrowers() {
        return query("growers_table", null, null, new String[0]);
    }

    public Cursor getRegions() {
        return query("regions_table", null, null, new String[0]);
    }

    /**
     * The id is turned into text to bind to the ? placeholder. property_id is the primary key, so
     * the cursor has zero or one row.
     */
    public Cursor getProperty(long id) {
        return query("properties_table", null, "property_id= ?", new String[] {
                id + ""
        });
    }

    /**
     * This is the same single-row lookup on the growers primary key; an unknown id gives an empty
     * cursor.
     */
    public Cursor getGrower(long id) {
        return query("growers_table", null, "id= ?", new String[] {
                id + ""
        });
    }

    /**
     * Empties all six tables. The schema has no foreign keys between them, so the order of these
     * calls does not matter.
     */
    protected void clearTables() {
        clearTable("growers_table");
        clearTable("regions_table");
        clearTable("plot_group_table");
        clearTable("crops_table");
        clearTable("properties_table");
        clearTable("location_types_table");

    }

    /**
     * Optional text fields are put only when non-null, so an absent value leaves its column NULL.
     * db.insert returns -1 on failure, for example when the property_id is already stored, and the
     * failure is only logged. The same object is returned either way, so callers cannot tell a
     * failed row from a stored one.
     */
    protected LocationProperty insertProperty(SQLiteDatabase db, LocationProperty prop) {
        ContentValues cv = new ContentValues();
        cv.put("property_id", prop.getId());
        cv.put("property_name", prop.getName());
        cv.put("property_label", prop.getLabel());
        cv.put("property_type", prop.getType());
        cv.put("property_data_type", prop.getDataType());
        String description = prop.getDescription();
        if (description != null) {
            cv.put("property_description", description);
        }
        cv.put("property_is_obligatory", prop.isObligatory());
        cv.put("property_location_type_code", prop.getLocationTypeCode());
        String options = prop.getOptions();
        if (options != null) {
            cv.put("property_options", options);
        }
        String value = prop.getValue();
        if (value != null) {
            cv.put("property_value", value);
        }

        long result = db.insert("properties_table", null, cv);
        if (result == -1) {
            Logger.error(GisErrors.gisError, "Error inserting location property: " + prop.getId());
        }

        return prop;
    }

    /**
     * Writes one location type keyed by typeId. parentTypeCode and typeName are put even when
     * null, while description is put only when present. Failure handling matches insertProperty:
     * log the error, then return the input.
     */
    protected LocationType insertLocationType(SQLiteDatabase db, LocationType locationType) {
        ContentValues cv = new ContentValues();
        cv.put("typeId", locationType.getId());
        cv.put("typeCode", locationType.getTypeCode());
        cv.put("parentTypeCode", locationType.getParentTypeCode());
        cv.put("typeName", locationType.getTypeName());
        cv.put("mainType", locationType.getMainType());
        String description = locationType.getDescription();
        if (description != null) {
            cv.put("description", description);
        }

        long result = db.insert("location_types_table", null, cv);
        if (result == -1) {
            Logger.error(GisErrors.gisError, "Error inserting location type: " + locationType.getId());
        }

        return locationType;
    }

    /**
     * Maps a LocationRecord onto the grower columns: the label fills both title and title_loc, and
     * getSpeed fills last_editor_id. code and title are NOT NULL, so a null code or label makes
     * db.insert return -1, which is only logged.
     */
    public LocationRecord insertGrower(SQLiteDatabase db, LocationRecord grower) {
        ContentValues cv = new ContentValues();
        cv.put("id", grower.getLocationId());
        cv.put("type_id", grower.getType());
        cv.put("code", grower.getCode());
        cv.put("title", grower.getLabel());
        cv.put("title_loc", grower.getLabel());
        cv.put("last_editor_id", grower.getSpeed());
        cv.put("project_id", "null");

        long result = db.insert("growers_table", null, cv);
        if (result == -1) {
            Logger.error(GisErrors.cropInsertError, "Error inserting grower: " + grower.getLocationId());
        }

        return grower;
    }

    /**
     * Uses the same column mapping as insertGrower, written to regions_table, which has an
     * identical layout.
     */
    public LocationRecord insertRegion(SQLiteDatabase db, LocationRecord region) {
        ContentValues cv = new ContentValues();
        cv.put("id", region.getLocationId());
        cv.put("type_id", region.getType());
        cv.put("code", region.getCode());
        cv.put("title", region.getLabel());
        cv.put("title_loc", region.getLabel());
        cv.put("last_editor_id", region.getSpeed());
        cv.put("project_id", "null");

        long result = db.insert("regions_table", null, cv);
        if (result == -1) {
            Logger.error(GisErrors.cropInsertError, "Error inserting location: " + region.getLocationId());
        }

        return region;
    }

    /**
     * Plot groups carry no type_id. The record's parent id goes to container_id, which
     * getContainerId reads back.
     */
    public LocationRecord insertPlotGroup(SQLiteDatabase db, LocationRecord plotGroup) {
        ContentValues cv = new ContentValues();
        cv.put("id", plotGroup.getLocationId());
        cv.put("code", plotGroup.getCode());
        cv.put("title", plotGroup.getLabel());
        cv.put("container_id", plotGroup.getParentId());

        long result = db.insert("plot_group_table", null, cv);
        if (result == -1) {
            Logger.error(GisErrors.cropInsertError, "Error inserting location: " + plotGroup.getLocationId());
        }

        return plotGroup;
    }

    /**
     * cropMajorId and crop_major_title are written together, and only when getMajorId is non-null,
     * which is why getCropMajorId checks for NULL. The major title comes from getDescription, the
     * external id from getAbbreviation, and crop_project_id from getSortOrder.
     */
    protected Crop insertCrop(SQLiteDatabase db, Crop crop) {
        ContentValues cv = new ContentValues();
        cv.put("cropId", crop.getId());
        cv.put("crop_title", crop.getDisplayName());
        if (crop.getMajorId() != null) {
            cv.put("cropMajorId", crop.getMajorId());
            cv.put("crop_major_title", crop.getDescription());
        }
        cv.put("crop_code", crop.getCode());
        if (crop.getAbbreviation() != null) {
            cv.put("crop_external_id", crop.getAbbreviation());
        }
        cv.put("crop_project_id", crop.getSortOrder());

        long result = db.insert("crops_table", null, cv);
        if (result == -1) {
            Logger.error(GisErrors.gisError, "Error inserting crop: " + crop.getId());
        }

        return crop;
    }

    /**
     * Column names here must stay in step with the static readers and insert methods, which
     * address columns by name.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // CREATE TABLE has no IF NOT EXISTS, so running it over existing tables raises
        // SQLException. That exception is logged and rethrown, so a failed creation is not hidden
        // from the caller.
        try {
            db.execSQL("CREATE TABLE growers_table(id INTEGER NOT NULL primary key, type_id INTEGER NOT NULL, code TEXT NOT NULL," +
                    " title TEXT NOT NULL, title_loc TEXT, last_editor_id INTEGER, project_id INTEGER );");

            db.execSQL("CREATE TABLE regions_table(id INTEGER NOT NULL primary key, type_id INTEGER NOT NULL, code TEXT NOT NULL," +
                    " title TEXT NOT NULL, title_loc TEXT, last_editor_id INTEGER, project_id INTEGER);");

            db.execSQL("CREATE TABLE plot_group_table(id INTEGER NOT NULL primary key, code TEXT NOT NULL, title TEXT NOT NULL, container_id INTEGER);");

            db.execSQL("CREATE TABLE crops_table(cropId INTEGER NOT NULL primary key, cropMajorId INTEGER, crop_title TEXT NOT NULL, " +
                    "crop_major_title TEXT, crop_code TEXT NOT NULL, crop_external_id TEXT, crop_project_id INTEGER" +
                    " ); ");

            // property_is_obligatory is declared BOOLEAN, which SQLite gives numeric affinity,
            // matching the 1 or 0 that isPropertyObligatory reads.
            db.execSQL("CREATE TABLE properties_table(property_id INTEGER NOT NULL primary key, property_name TEXT NOT NULL," +
                    " property_label TEXT, property_description TEXT, " +
                    "property_location_type_code TEXT, property_options TEXT, property_value TEXT," +
                    " property_is_obligatory BOOLEAN, property_type INTEGER NOT NULL, " +
                    "property_data_type INTEGER NOT NULL" +
                    " ); ");

            db.execSQL("CREATE TABLE location_types_table(typeId INTEGER NOT NULL primary key, typeCode TEXT NOT NULL, " +
                    "parentTypeCode TEXT, " +
                    "typeName TEXT, " +
                    "mainType INTEGER, " +
                    "description TEXT" +
                    " ); ");

        } catch (SQLException e) {
            Logger.error(GisErrors.containerOnCreateError, "Error creating tms_location_container DB of 3 version", e);
            throw e;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info(GisErrors.containerOnUpgradeError, "Upgrading DB from v" + oldVersion + " to v" + newVersion);
        try {
            // refresh db here
            db.execSQL("DROP TABLE IF EXISTS growers_table");
            db.execSQL("DROP TABLE IF EXISTS regions_table");

            db.execSQL("DROP TABLE IF EXISTS plot_group_table");
            db.execSQL("DROP TABLE IF EXISTS crops_table");

            db.execSQL("DROP TABLE IF EXISTS properties_table");
            db.execSQL("DROP TABLE IF EXISTS location_types_table");

            // The drops must come first, because onCreate's CREATE TABLE statements would fail on
            // tables that still exist.
            onCreate(db);
            // Runs only after onCreate has succeeded, so the tables exist again.
            refreshAll();
        } catch (SQLException e) {
            // An SQLException from the drops, from onCreate's rethrow or from refreshAll is logged
            // here and not passed on.
            Logger.error(GisErrors.containerOnUpgradeError, "Error upgrading DB from v" + oldVersion + " to v" + newVersion, e);
        }
    }
}
