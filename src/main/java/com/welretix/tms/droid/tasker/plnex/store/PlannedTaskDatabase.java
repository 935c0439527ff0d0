/*
 * Stores planned tasks and their path stops in a local SQLite database with two tables: one row
 * per task, and one row per stop linked back to its task through activity_id. The main write path
 * is handleChange, which calls saveActivity. saveActivity resolves the task's location, builds the
 * row values, then in one transaction removes any earlier row, creates or copies the scouting path
 * stops, and replaces the task row. completePathStop updates a single stop and then calls
 * refreshActivityProgress, which decides from all of the task's stop flags whether the whole task
 * is completed. Static cursor getters read the columns back out of the cursors that the query
 * methods return, and they decode the BLOB columns with DataInputStream.
 */
package com.welretix.tms.droid.tasker.plnex.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.camera.capture.FileNameInfo;
import app.convert.BinaryWritable;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.format.Logger;
import app.messages.DataElement;
import app.plan.ExecutionTask;
import app.plan.MeasurementPropsList;
import app.plan.PlannedTask;
import app.plan.ResourceListGroup;
import app.plan.StopReasonProp;
import app.res.ServiceManager;
import app.tags.TagLibrary;

import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.gis.db.DatabaseHelper;
import com.welretix.tms.droid.tasker.gis.db.GeoFence;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;
import com.welretix.tms.droid.tasker.gis.db.ScoutingPath;
import com.welretix.tms.droid.tasker.plnex.PlnexErrors;
import com.welretix.tms.droid.tasker.records.Record;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper that owns the tms_plnex file; the table and column names it uses are the private
 * constants at the bottom of the class.
 */
public class PlannedTaskDatabase extends DatabaseHelper
{
    /**
     * Passed to the helper as the schema version. onUpgrade drops and recreates both tables, so
     * stored tasks do not survive a change of this number.
     */
    private static final int VERSION = 6;

    public PlannedTaskDatabase(Context context)
    {
        super(context, "tms_plnex", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try
        {
            // Task table. activity_id is the primary key, which lets saveActivity's
            // CONFLICT_REPLACE insert overwrite an existing task. BOOLEAN columns hold 0 or 1 in
            // SQLite, which is why the getters compare against 1.
            db.execSQL("CREATE TABLE " + PLANNED_TASKS_TABLE + "(" +
                    COLUMN_ACTIVITY_ID + " INTEGER NOT NULL primary key, " +
                    COLUMN_ACTIVITY_TYPE + " TEXT NOT NULL, " +
                    COLUMN_IS_COMPLETED + " BOOLEAN, " +
                    COLUMN_ACTIVITY_TITLE + " TEXT, " +
                    COLUMN_ACTIVITY_IMG + " TEXT, " +
                    COLUMN_ACTIVITY_LOCATION_ID + " INTEGER, " +
                    COLUMN_ACTIVITY_TIME + " INTEGER NOT NULL, " +
                    COLUMN_ACTIVITY_TZ + " INTEGER NOT NULL, " +
                    COLUMN_ACTIVITY_FORMS_COMPLETED_COUNT + " INTEGER NOT NULL, " +
                    COLUMN_ACTIVITY_MARKED_COMPLETED + " BOOLEAN, " +
                    COLUMN_ACTIVITY_CROP_ICON_ID + " INTEGER NOT NULL, " +
                    COLUMN_ACTIVITY_POLYGONS_COLOR + " TEXT, " +
                    COLUMN_SCOUTING_PATH_ID + " INTEGER, " +
                    COLUMN_NOTES + " TEXT, " +
                    COLUMN_TASK_CODE + " TEXT, " +
                    COLUMN_TASK_TYPE + " TEXT, " +
                    COLUMN_FORM_PATH + " TEXT, " +
                    COLUMN_ACTIVITY_DATA_ROOT + " TEXT, " +
                    COLUMN_ACTIVITY_DATA_ROOT_TEMP + " TEXT, " +
                    COLUMN_ACTIVITY_RESOURCES + " BLOB, " +
                    COLUMN_ACTIVITY_DYNAMIC_PROPS + " BLOB, " +
                    COLUMN_ACTIVITY_ASSIGNED_BY + " TEXT, " +
                    COLUMN_ACTIVITY_IS_AGTRACK + " BOOLEAN, " +
                    COLUMN_ACTIVITY_STOP_REASONS_PROP + " BLOB, " +
                    COLUMN_ACTIVITY_IS_EDITABLE + " BOOLEAN, " +
                    COLUMN_ACTIVITY_AGTRACK_RES_ID + " INTEGER, " +
                    "FOREIGN KEY (" + COLUMN_ACTIVITY_LOCATION_ID + ") " + "REFERENCES " + "location" + "(id) " + "ON UPDATE CASCADE " + "ON DELETE CASCADE " + ");");
            // Path stop table. path_stop_id comes from GeoFence.getHashId(activityId). Its
            // activity_id references the task table with ON DELETE CASCADE, and that cascade takes
            // effect only when the connection has foreign key enforcement enabled.
            db.execSQL(

                    "CREATE TABLE " + PLANNED_TASKS_PATH_STOPS_TABLE + "(" +
                            COLUMN_PATH_STOP_ID + " INTEGER NOT NULL primary key, " +
                            COLUMN_PATH_DATA_ROOT + " TEXT, " +
                            COLUMN_PATH_DATA_ROOT_TEMP + " TEXT, " +
                            COLUMN_IS_COMPLETED + " INTEGER NOT NULL, " +
                            COLUMN_SCOUTING_PATH_ID + " INTEGER NOT NULL, " +
                            COLUMN_ACTIVITY_ID + " INTEGER NOT NULL, " +
                            "FOREIGN KEY (" + COLUMN_ACTIVITY_ID + ") " + "REFERENCES " + PLANNED_TASKS_TABLE + "(" + COLUMN_ACTIVITY_ID + ") " + "ON UPDATE CASCADE " + "ON DELETE CASCADE " + ");" );
        }
        catch (SQLException e)
        {
            // The error is logged and then rethrown, so the caller of onCreate still sees the
            // failure.
            Logger.error(PlnexErrors.onCreateError, "Error creating tms_plnex DB of " + VERSION + " version", e);
            throw e;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The version change is logged at info level before any table is touched.
        Logger.info(PlnexErrors.onUpgradeError, "Upgrading DB from v" + oldVersion + " to v" + newVersion);

        try
        {
            // The upgrade keeps no data: both tables are dropped and recreated with the current
            // schema, and refreshAll runs only once the empty tables exist.
            db.execSQL("DROP TABLE IF EXISTS " + PLANNED_TASKS_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + PLANNED_TASKS_PATH_STOPS_TABLE);

            onCreate(db);
            refreshAll();
        }
        catch (SQLException e)
        {
            // Unlike onCreate, an upgrade failure is only logged and is not rethrown to the
            // caller.
            Logger.error(PlnexErrors.onUpgradeError, "Error upgrading DB from v" + oldVersion + " to v" + newVersion, e);
        }
    }

    /**
     * Returns the scouting path id for a task, creating a path when the task has none. If any stop
     * row already exists for activityId, the first row's scouting_path_id is returned unchanged.
     * Otherwise a path is built over the location, its id is written to the task row, and one stop
     * is inserted at the path's first point. Every write uses maybeDb, so it joins the caller's
     * transaction.
     */
    public long createScoutingPath(Long activityLocationId, long activityId, String[] dataRootPair, GisLocation maybeLocation, SQLiteDatabase maybeDb)
    {
        // The table and column names here are string literals equal to
        // PLANNED_TASKS_PATH_STOPS_TABLE and COLUMN_SCOUTING_PATH_ID. The lookup goes through
        // query, not through maybeDb.
        Cursor cursor = this.query(
                "plnex_planned_tasks_path_stops_table",
                new String[] {
                        "scouting_path_id"
                },
                "activity_id=?",
                new String[] {
                        new StringBuilder().append(activityId).append("").toString()
                });

        try
        {
            if (cursor.moveToFirst())
            {
                return getPathScoutingPathId(cursor).longValue();
            }
        }
        finally
        {
            cursor.close();
        }

        GisDataService storage = ServiceManager.getInstance().getModule(GisDataService.class);
        // saveActivity passes a location it has already resolved, which avoids a second lookup.
        // Only a null argument falls back to findLocationById.
        GisLocation sourceLocation = maybeLocation;

        if (maybeLocation == null)
        {
            sourceLocation = storage.findLocationById(activityLocationId);
        }

        // The radius defaults to 10 when the location has no area. Otherwise it is sqrt(area)/5:
        // an area of 2500 gives 50/5 = 10, and an area of 10000 gives 100/5 = 20.
        double maxRadius = 10;
        Double area = sourceLocation.getTotalArea();

        if (area != null)
        {
            maxRadius = Math.sqrt(area) / 5;
        }

        ScoutingPath fence = storage.createPath(sourceLocation, "plnex_placebo_scouting_path", "all_plot_coverage", maxRadius);
        // When called from saveActivity this update runs before the task row is inserted. The row
        // receives the id through the returned value, which saveActivity puts into its values.
        updateScoutingPathId(activityId, fence.getId().longValue(), maybeDb);
        // The single stop is centred on the path's first point and uses the same radius as the
        // path. Its id comes from getHashId(activityId).
        insertPathStop(activityId, new GeoFence(fence.getId().longValue(), fence.getPoints().get(0), maxRadius), dataRootPair, maybeDb);

        return fence.getId().longValue();
    }

    /**
     * Only INSERT_OR_UPDATE tasks are written. Every other status is ignored, so this method never
     * removes a task.
     */
    public void handleChange(PlannedTask task, FileNameInfo[] fileNames)
    {
        switch (task.getStatus())
        {
            case INSERT_OR_UPDATE:
                saveActivity(task, fileNames);
                break;

            default:
                break;
        }
    }

    public static Long getActivityId(Cursor cursor)
    {
        // Each static getter looks up its column by name on the cursor's current row. The cursor
        // must therefore include that column and be positioned on a row.
        return cursor.getLong(cursor.getColumnIndex(COLUMN_ACTIVITY_ID));
    }

    public static String getActivityType(Cursor cursor)
    {
        return cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVITY_TYPE));
    }

    public static String getTitle(Cursor cursor)
    {
        return cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVITY_TITLE));
    }

    public static Long getLocationId(Cursor cursor)
    {
        return cursor.getLong(cursor.getColumnIndex(COLUMN_ACTIVITY_LOCATION_ID));
    }

    public static Long getTime(Cursor cursor)
    {
        return cursor.getLong(cursor.getColumnIndex(COLUMN_ACTIVITY_TIME));
    }

    public static Integer getTimeZone(Cursor cursor)
    {
        return cursor.getInt(cursor.getColumnIndex(COLUMN_ACTIVITY_TZ));
    }

    public static boolean isMarkedCompleted(Cursor activity)
    {
        // saveActivity and setMarkedCompleted store true, which SQLite holds as 1, so only the
        // value 1 counts as marked.
        Integer value = activity.getInt(activity.getColumnIndex(COLUMN_ACTIVITY_MARKED_COMPLETED));

        if (value == null)
        {
            value = Integer.valueOf(0);
        }

        return value == 1;
    }

    /**
     * Sets only the marked flag. is_completed and the forms count are left as they are.
     */
    public void setMarkedCompleted(long activityId)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACTIVITY_MARKED_COMPLETED, true);
        this.update(PLANNED_TASKS_TABLE, values, "activity_id=?", new String[] { "" + activityId });
    }

    public void setFormsCompletedCount(Long activityId, int formsCompletedCount)
    {
        // Passing a null database makes updateFormsCompletedCount use the helper's own update
        // rather than a caller's transaction.
        this.updateFormsCompletedCount(activityId, formsCompletedCount, null);
    }

    public void updateFormsCompletedCount(Long activityId, int formsCompletedCount, SQLiteDatabase sourceDb)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACTIVITY_FORMS_COMPLETED_COUNT, formsCompletedCount);

        // A null sourceDb means there is no surrounding transaction. A non-null sourceDb lets the
        // count change commit or roll back together with the caller's other writes, as it does in
        // refreshActivityProgress.
        if (sourceDb == null)
        {
            update(PLANNED_TASKS_TABLE, values, "activity_id=?", new String[] { "" + activityId });
            return;
        }

        this.updateWithDatabase(PLANNED_TASKS_TABLE, values, "activity_id=?", new String[] { activityId+"" }, sourceDb);
    }

    public long updateScoutingPathId(long activityId, long scoutingPathId, SQLiteDatabase db)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SCOUTING_PATH_ID, scoutingPathId);
        // The update runs on the given database so it can join the transaction that saveActivity
        // opened. The return value is whatever updateWithDatabase reports.
        return updateWithDatabase(PLANNED_TASKS_TABLE, values, "activity_id=?", new String[] { "" + activityId }, db);
    }

    public static Integer getCropIconId(Cursor cursor)
    {
        return cursor.getInt(cursor.getColumnIndex(COLUMN_ACTIVITY_CROP_ICON_ID));
    }

    public static String getFormPath(Cursor cursor)
    {
        return cursor.getString(cursor.getColumnIndex(COLUMN_FORM_PATH));
    }

    public static String getPolygonsColor(Cursor cursor)
    {
        return cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVITY_POLYGONS_COLOR));
    }

    public static Long getScoutingPathId(Cursor cursor)
    {
        return cursor.getLong(cursor.getColumnIndex(COLUMN_SCOUTING_PATH_ID));
    }

    /**
     * Parses the stored text into a DataElement. The result is null when the column is NULL or
     * when parsing fails.
     */
    public static DataElement getDataRoot(Cursor activity)
    {
        String record = activity.getString(activity.getColumnIndex(COLUMN_ACTIVITY_DATA_ROOT));
        return parseDataRoot(record);
    }

    public static DataElement getDataRootTemp(Cursor activity)
    {
        String dataRoot = activity.getString(activity.getColumnIndex(COLUMN_ACTIVITY_DATA_ROOT_TEMP));
        return parseDataRoot(dataRoot);
    }

    public static StopReasonProp getStopReasonsProp(Cursor cursor)
    {
        int index = cursor.getColumnIndex(COLUMN_ACTIVITY_STOP_REASONS_PROP);

        // A NULL column yields null and is not an error. saveActivity writes this column only for
        // agtrack execution tasks whose serialized data is non-null.
        if (cursor.isNull(index))
        {
            return null;
        }

        StopReasonProp prop = null;
        byte[] data = cursor.getBlob(index);
        InputStream stream = new ByteArrayInputStream(data);
        DataInputStream dataStream = new DataInputStream(stream);

        try
        {
            prop = StopReasonProp.read(dataStream);
            dataStream.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            throw new RuntimeException();
        }

        return prop;
    }

    /**
     * saveActivity writes this column only for tasks of kind executionTask, so other rows hold
     * NULL here and rely on getBoolean's last argument: false for this getter and true for
     * isEditable.
     */
    public static boolean isAgtrack(Cursor cursor)
    {
        return getBoolean(cursor, COLUMN_ACTIVITY_IS_AGTRACK, false);
    }

    public static boolean isEditable(Cursor cursor)
    {
        return getBoolean(cursor, COLUMN_ACTIVITY_IS_EDITABLE, true);
    }

    public static Long getAgtrackResId(Cursor cursor)
    {
        return cursor.getLong(cursor.getColumnIndex(COLUMN_ACTIVITY_AGTRACK_RES_ID));
    }

    public static String getAssignedBy(Cursor cursor)
    {
        // Returns null for a NULL column. saveActivity leaves the column unset when the task has
        // no assignedBy.
        return getStringColumn(cursor, COLUMN_ACTIVITY_ASSIGNED_BY);
    }

    /**
     * Reads the stop's data root, which completePathStop overwrites. The temp root is set only
     * when a stop is inserted or updated by a save.
     */
    public static DataElement getPathDataRoot(Cursor cursor)
    {
        String dataRoot = cursor.getString(cursor.getColumnIndex(PlannedTaskDatabase.COLUMN_PATH_DATA_ROOT));
        return parseDataRoot(dataRoot);
    }

    public static DataElement getPathDataRootTemp(Cursor cursor)
    {
        String dataRootTemp = cursor.getString(cursor.getColumnIndex(PlannedTaskDatabase.COLUMN_PATH_DATA_ROOT_TEMP));
        return parseDataRoot(dataRootTemp);
    }

    public static Long getPathStopId(Cursor cursor)
    {
        return cursor.getLong(cursor.getColumnIndex(PlannedTaskDatabase.COLUMN_PATH_STOP_ID));
    }

    public static String getNotes(Cursor cursor)
    {
        return cursor.getString(cursor.getColumnIndex(PlannedTaskDatabase.COLUMN_NOTES));
    }

    public static String getTaskCode(Cursor cursor)
    {
        return cursor.getString(cursor.getColumnIndex(PlannedTaskDatabase.COLUMN_TASK_CODE));
    }

    /**
     * Both tables have is_completed, so this getter serves task cursors and stop cursors alike. A
     * fresh cursor is moved to its first row first, which lets updatePathStop pass the cursor
     * straight from queryPathStop. A column missing from the projection (index -1) gives false.
     */
    public static boolean isCompleted(Cursor cursor)
    {
        int index = cursor.getColumnIndex(PlannedTaskDatabase.COLUMN_IS_COMPLETED);

        if (cursor.isBeforeFirst())
        {
            cursor.moveToFirst();
        }

        return index != -1 && cursor.getInt(index) == 1;
    }

    public static String getTaskType(Cursor cursor)
    {
        return cursor.getString(cursor.getColumnIndex(PlannedTaskDatabase.COLUMN_TASK_TYPE));
    }

    public static Long getPathScoutingPathId(Cursor cursor)
    {
        return cursor.getLong(cursor.getColumnIndex(PlannedTaskDatabase.COLUMN_SCOUTING_PATH_ID));
    }

    /**
     * The BLOB is decoded only when present, so a NULL column gives null rather than an exception.
     * A malformed BLOB makes parseResources throw a RuntimeException.
     */
    public static ResourceListGroup getResources(Cursor cursor)
    {
        ResourceListGroup resources = null;
        int index = cursor.getColumnIndex(PlannedTaskDatabase.COLUMN_ACTIVITY_RESOURCES);

        if ( !cursor.isNull(index) )
        {
            byte[] data = cursor.getBlob(index);
            resources = parseResources(data);
        }

        return resources;
    }

    public static MeasurementPropsList getDynamicProps(Cursor cursor)
    {
        MeasurementPropsList props = null;
        int index = cursor.getColumnIndex(PlannedTaskDatabase.COLUMN_ACTIVITY_DYNAMIC_PROPS);

        if ( !cursor.isNull(index) )
        {
            byte[] data = cursor.getBlob(index);
            props = parseDynamicProps(data);
        }

        return props;
    }

    public static String getImg(Cursor activity)
    {
        return activity.getString(activity.getColumnIndex(COLUMN_ACTIVITY_IMG));
    }

    private void deleteActivityRows(long activityId, SQLiteDatabase maybeDb)
    {
        // When the caller passes its own database, the transaction opened here is nested inside
        // the caller's. Android then commits the deletes only when the outer transaction commits.
        SQLiteDatabase db = maybeDb != null
                ? maybeDb
                : getWritableDatabase();
        db.beginTransaction();

        try
        {
            queryPathStopIds(activityId);
            // the id list is never filled, so no path stop row is deleted here
            List<Long> pathStopIds = new ArrayList<>();

            for (long pathStopId : pathStopIds)
            {
                db.delete(PLANNED_TASKS_PATH_STOPS_TABLE, COLUMN_PATH_STOP_ID+"=?", new String[] { ""+pathStopId });
            }

            // The task row is deleted by its id. saveActivity relies on this happening before it
            // inserts the new row.
            db.delete(PLANNED_TASKS_TABLE, COLUMN_ACTIVITY_ID+"=?", new String[] { ""+activityId });
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    public static Integer getFormsCompletedCount(Cursor cursor)
    {
        return cursor.getInt(cursor.getColumnIndex(PlannedTaskDatabase.COLUMN_ACTIVITY_FORMS_COMPLETED_COUNT));
    }

    /**
     * Inserts a stop that starts out not completed. Its scouting_path_id column takes
     * fence.getImageId(). SQLiteDatabase.insert returns -1 on failure; that case is logged,
     * nothing is thrown, and the caller's transaction continues.
     */
    private void insertPathStop(long activityId, GeoFence fence, String[] dataRootPair, SQLiteDatabase db)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PATH_STOP_ID, fence.getHashId(activityId));
        values.put(COLUMN_SCOUTING_PATH_ID, fence.getImageId());
        values.put(COLUMN_IS_COMPLETED, 0);
        values.put(COLUMN_PATH_DATA_ROOT, dataRootPair[0]);
        values.put(COLUMN_PATH_DATA_ROOT_TEMP, dataRootPair[1]);
        values.put(PlannedTaskDatabase.COLUMN_ACTIVITY_ID, activityId);

        long result = db.insert(PLANNED_TASKS_PATH_STOPS_TABLE, null, values);

        if (result == -1)
        {
            Logger.error(PlnexErrors.activityInsertError, "Error inserting path stop");
        }
    }

    /**
     * Sets is_completed and the final forms count in one update, within the caller's transaction.
     */
    private void markActivityCompleted(Long activityId, int formsCompletedCount, SQLiteDatabase db)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_COMPLETED, true);
        values.put(COLUMN_ACTIVITY_FORMS_COMPLETED_COUNT, formsCompletedCount);
        updateWithDatabase(PLANNED_TASKS_TABLE, values, PlannedTaskDatabase.COLUMN_ACTIVITY_ID+"=?", new String[] { activityId+"" }, db);
    }

    /**
     * Scans the task's stop completion flags in order. The first stop that is not completed ends
     * the scan with only the forms count updated. Reaching the end with every flag at 1 marks the
     * whole task completed. For example, flags 1,0 update only the count, while flags 1,1 mark the
     * task completed. A null id or a task with no stops changes nothing.
     */
    private void refreshActivityProgress(Long activityId, int formsCount, SQLiteDatabase db)
    {
        if (activityId != null)
        {
            // The flags are read through db, so the stop update that completePathStop has just
            // made inside the same transaction is already visible.
            Cursor cursor = this.queryCompletionFlags(activityId, db);

            try
            {
                if (cursor.moveToFirst())
                {
                    while (true)
                    {
                        if (!PlannedTaskDatabase.isCompleted(cursor))
                        {
                            this.updateFormsCompletedCount(activityId, formsCount, db);
                            break;
                        }
                        else if (!cursor.moveToNext())
                        {
                            this.markActivityCompleted(activityId, formsCount, db);
                            break;
                        }
                    }
                }
            }
            finally
            {
                cursor.close();
            }
        }
    }

    public void removeActivity(long activityId)
    {
        deleteActivityRows(activityId, null);
    }

    public Cursor queryActivity(long id)
    {
        return this.query(PLANNED_TASKS_TABLE, null, PlannedTaskDatabase.COLUMN_ACTIVITY_ID+"= ?", new String[] { id+"" });
    }

    /**
     * Writes the stop's data root and completion flag and then recomputes the task's progress.
     * Both steps run in one transaction, so the stop flag and the task state commit together or
     * not at all.
     */
    public void completePathStop(long activityId, long pathStopId, boolean isCompleted, int formsCompletedCount, String dataRoot)
    {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try
        {
            ContentValues values = new ContentValues();
            values.put(COLUMN_PATH_DATA_ROOT, dataRoot);
            // Completion is stored as 1 or 0, matching what isCompleted compares against.
            values.put(COLUMN_IS_COMPLETED, isCompleted ? 1 : 0);
            this.updateWithDatabase(PLANNED_TASKS_PATH_STOPS_TABLE, values, COLUMN_PATH_STOP_ID+"=?", new String[] { ""+pathStopId }, db);
            refreshActivityProgress(activityId, formsCompletedCount, db);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }
    
    private void updatePathStop(long activityId, GeoFence fence, String[] dataRootPair, SQLiteDatabase db)
    {
        // queryPathStop reads through query rather than the transaction's db. isCompleted moves a
        // fresh cursor to its first row, and a stop already marked completed keeps its stored data
        // roots.
        Cursor cursor = queryPathStop(fence.getHashId(activityId));

        try
        {
            if (!PlannedTaskDatabase.isCompleted(cursor))
            {
                ContentValues values = new ContentValues();
                values.put(COLUMN_PATH_DATA_ROOT, dataRootPair[0]);
                values.put(COLUMN_PATH_DATA_ROOT_TEMP, dataRootPair[1]);
                // Only the two data root columns change. The stop's completion flag and
                // scouting_path_id keep their stored values.
                long result = db.update(PLANNED_TASKS_PATH_STOPS_TABLE, values, COLUMN_PATH_STOP_ID+"=?", new String[] { "" + fence.getHashId(activityId) });

                if (result == -1)
                {
                    Logger.error(PlnexErrors.activityInsertError, "Error updating path stop");
                }
            }
        }
        finally
        {
            cursor.close();
        }
    }
    
    /**
     * Chooses between updating and inserting by checking whether a stop with this fence's hash id
     * already exists. This lets a path be re-saved without a primary key clash on path_stop_id.
     */
    private void savePathStop(long activityId, GeoFence fence, String[] dataRootPair, SQLiteDatabase db)
    {
        Cursor cursor = query(
                PLANNED_TASKS_PATH_STOPS_TABLE,
                new String[] {
                        COLUMN_PATH_STOP_ID
                },
                COLUMN_PATH_STOP_ID+"=?",
                new String[] {
                        ""+fence.getHashId(activityId)
                });

        try
        {
            if (cursor.moveToFirst())
            {
                updatePathStop(activityId, fence, dataRootPair, db);
            }
            else
            {
                insertPathStop(activityId, fence, dataRootPair, db);
            }
        }
        finally
        {
            cursor.close();
        }
    }

    public Cursor queryAllActivities()
    {
        // Returns every column of every task row. The caller must close the cursor.
        return query(PLANNED_TASKS_TABLE, null, null, null);
    }

    public Cursor queryScoutingPathIds()
    {
        return this.query(PLANNED_TASKS_TABLE, new String[] { COLUMN_SCOUTING_PATH_ID }, null, null);
    }

    public Cursor queryActivityIds()
    {
        return this.query(PLANNED_TASKS_TABLE, new String[] { COLUMN_ACTIVITY_ID }, null, null);
    }

    public Cursor queryPathStop(long pathStopId)
    {
        return this.query(PLANNED_TASKS_PATH_STOPS_TABLE, null, COLUMN_PATH_STOP_ID+"=?", new String[] { "" + pathStopId });
    }

    /**
     * Unlike the other queries, this one reads through the given database, so
     * refreshActivityProgress sees writes that have not yet been committed in its transaction.
     */
    public Cursor queryCompletionFlags(long activityId, SQLiteDatabase db)
    {
        return this.queryWith(PLANNED_TASKS_PATH_STOPS_TABLE, new String[] { COLUMN_IS_COMPLETED }, COLUMN_ACTIVITY_ID+"=?", new String[] { ""+activityId }, db);
    }

    public Cursor queryPathStopsForActivity(long activityId)
    {
        return this.query(PLANNED_TASKS_PATH_STOPS_TABLE, null, COLUMN_ACTIVITY_ID+"=?", new String[] { ""+activityId });
    }

    public Cursor queryPathStopIds(long activityId)
    {
        return query(PLANNED_TASKS_PATH_STOPS_TABLE, new String[] { COLUMN_PATH_STOP_ID }, COLUMN_ACTIVITY_ID+"=?", new String[] { activityId+"" });
    }

    /**
     * Both deletes share one transaction, so either both tables are emptied or neither is. An
     * SQLException is logged, rethrown, and rolled back by endTransaction.
     */
    public void clearAllTables()
    {
        SQLiteDatabase db = getWritableDatabase();

        try
        {
            db.beginTransaction();
            db.delete(PLANNED_TASKS_TABLE, null, null);
            db.delete(PLANNED_TASKS_PATH_STOPS_TABLE, null, null);
            db.setTransactionSuccessful();
        }
        catch (SQLException e)
        {
            Logger.error(PlnexErrors.sqlDeleteAllError, "Error deleting tables", e);
            throw e;
        }
        finally
        {
            db.endTransaction();

            Logger.traceImmediate(PlnexErrors.sqlDeleteAllDone, "All tables deleted");
        }
    }


    /**
     * Writes the task's child named plnex_rm to bytes, which parseResources reads back with
     * ResourceListGroup.read. write and read must stay symmetric. The result is null when the task
     * has no such child, and saveActivity then leaves the column unset.
     */
    private byte[] serializeResources(ExecutionTask task)
    {
        ResourceListGroup resourceList = (ResourceListGroup) task.getFirstChildNamed("plnex_rm");
        byte[] data = null;

        if (resourceList == null)
        {
            return data;
        }

        try
        {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            resourceList.write(out);
            out.flush();
            out.close();
            data = buffer.toByteArray();
        }
        catch (IOException e)
        {
            // An IOException becomes a RuntimeException without a cause, which aborts
            // saveActivity's transaction.
            throw new RuntimeException();
        }

        return data;
    }

    private static DataElement parseDataRoot(String dataRoot)
    {
        DataElement root = null;

        if (dataRoot != null)
        {
            // A new registry, tag library and parser are built on every call, so no parser state
            // is shared between calls or threads.
            ElementRegistry registry = new ElementRegistry();
            TagLibrary tagLib = new TagLibrary(registry);
            ElementParser parser = new ElementParser(tagLib);

            try
            {
                root = (DataElement) parser.parseString(dataRoot);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                root = null;
            }
        }

        return root;
    }

    private static ResourceListGroup parseResources(byte[] data)
    {
        ResourceListGroup resources = null;
        InputStream stream = new ByteArrayInputStream(data);
        DataInputStream dataStream = new DataInputStream(stream);

        try
        {
            // The BLOB layout must match what serializeResources wrote. Any failure is rethrown as
            // a RuntimeException without a cause.
            resources = ResourceListGroup.read(dataStream);
            dataStream.close();
        }
        catch (Throwable e)
        {
            throw new RuntimeException();
        }

        return resources;
    }

    private static MeasurementPropsList parseDynamicProps(byte[] data)
    {
        MeasurementPropsList props = null;
        InputStream stream = new ByteArrayInputStream(data);
        DataInputStream dataStream = new DataInputStream(stream);

        try
        {
            // Reads back the bytes that saveActivity stored from the plnex_measurement_props_list
            // child through serialize.
            props = MeasurementPropsList.read(dataStream);
            dataStream.close();
        }
        catch (Throwable e)
        {
            throw new RuntimeException();
        }

        return props;
    }

    /**
     * Checks for NULL before reading, so the caller gets null rather than a value converted by the
     * cursor.
     */
    private static String getStringColumn(Cursor cursor, String column)
    {
        String res = null;
        int index = cursor.getColumnIndex(column);

        if (!cursor.isNull(index))
        {
            res = cursor.getString(index);
        }

        return res;
    }

    /**
     * Builds the full task row from the task. The row is always written with forms count 0. The
     * earlier row, if any, is deleted, stops are created or copied, and the row is inserted with
     * CONFLICT_REPLACE, all in one transaction on the writable database.
     */
    private void saveActivity(PlannedTask task, FileNameInfo[] fileNames)
    {
        boolean update = false;
        // Only checks whether a row already exists. The cursor is closed before the transaction
        // opens.
        Cursor cursor = queryActivity(task.getValue());

        if ( (cursor != null) && (cursor.getCount() > 0) )
        {
            update = true;
        }

        if (cursor != null)
        {
            cursor.close();
        }

        Long locationId = task.getLocationId();

        GisLocation location;

        // The location is resolved by id first, then by code. With neither, there is no location,
        // and that case stores -1 as the location id and skips path creation.
        if (locationId == null)
        {
            String locationCode = task.getLocationCode();

            if (locationCode != null)
            {
                location = ServiceManager.getInstance().getModule(GisDataService.class).findLocationByCode(locationCode);
                locationId = location.getLocationId();
            }
            else
            {
                location = null;
            }
        }
        else
        {
            location = ServiceManager.getInstance().getModule(GisDataService.class).findLocationById(locationId);
        }

        if (location == null)
        {
            locationId = -1L;
        }

        ContentValues values = new ContentValues();
        long activityId = task.getValue();
        values.put(COLUMN_ACTIVITY_ID, activityId);
        values.put(COLUMN_ACTIVITY_LOCATION_ID, locationId);
        values.put(COLUMN_ACTIVITY_TYPE, task.getActivityType());
        values.put(COLUMN_ACTIVITY_TITLE, task.getLbl());
        values.put(COLUMN_ACTIVITY_IMG, task.getImg());
        Boolean taskCompleted = task.isCompleted();
        // A null completion flag is stored as 0.
        values.put(COLUMN_IS_COMPLETED, (taskCompleted != null && taskCompleted) ? 1 : 0);
        // a task the server has finalized shows as the one the user completed here (setMarkedCompleted)
        values.put(COLUMN_ACTIVITY_MARKED_COMPLETED, taskCompleted != null && taskCompleted);
        values.put(COLUMN_ACTIVITY_TIME, task.getTime());
        values.put(COLUMN_ACTIVITY_TZ, task.getTzOffset());
        values.put(COLUMN_ACTIVITY_FORMS_COMPLETED_COUNT, 0);
        values.put(COLUMN_ACTIVITY_POLYGONS_COLOR, task.getCol());
        values.put(COLUMN_NOTES, task.getNotes());
        values.put(PlannedTaskDatabase.COLUMN_TASK_CODE, task.getTaskCode());
        values.put(PlannedTaskDatabase.COLUMN_TASK_TYPE, task.getTaskType());
        values.put(PlannedTaskDatabase.COLUMN_FORM_PATH, task.getFormPath());
        String assignedBy = task.getAssignedBy();

        if ( assignedBy != null )
        {
            values.put(COLUMN_ACTIVITY_ASSIGNED_BY, assignedBy);
        }

        // The kind string decides the agtrack and editable columns, while the resources and props
        // further down use instanceof ExecutionTask. The two checks are separate.
        if ( task.getKind().equals("executionTask") )
        {
            ExecutionTask plannedExecutionTask = (ExecutionTask) task;
            boolean isAgtrack = plannedExecutionTask.isTrackActivity();

            values.put(COLUMN_ACTIVITY_IS_AGTRACK, isAgtrack);
            values.put(COLUMN_ACTIVITY_IS_EDITABLE, plannedExecutionTask.isEditable().booleanValue());

            if (isAgtrack)
            {
                BinaryWritable binary = (BinaryWritable) task.getFirstChildNamed("stopReasonDynamicProp");
                // The stop reasons column is set only when serialization returns bytes. Otherwise
                // it keeps NULL, and getStopReasonsProp returns null.
                byte[] stopReasonsData = serialize(binary);

                if (stopReasonsData != null)
                {
                    values.put(PlannedTaskDatabase.COLUMN_ACTIVITY_STOP_REASONS_PROP, stopReasonsData);
                }

                values.put(COLUMN_ACTIVITY_AGTRACK_RES_ID, plannedExecutionTask.getResourceId());
            }
        }

        // The default crop icon is kept unless the location's field title, lowercased, maps
        // through Record.findCropId to an id other than -1.
        int iconId = DrawableResources.plnex_def_crop_icon;
        String cropName = null;

        if (location != null)
        {
            cropName = location.getFieldInfo().getTitle().toLowerCase();
        }

        if (cropName != null)
        {
            int crop = Record.findCropId(cropName, fileNames);

            if (crop != -1)
            {
                iconId = crop;
            }
        }

        values.put(COLUMN_ACTIVITY_CROP_ICON_ID, iconId);
        // Index 0 is the data root and index 1 the temp root. The same pair seeds every stop
        // created or updated below.
        String[] dataRootPair = task.getDataPaths();
        values.put(COLUMN_ACTIVITY_DATA_ROOT, dataRootPair[0]);
        values.put(COLUMN_ACTIVITY_DATA_ROOT_TEMP, dataRootPair[1]);

        long scoutingPathId = task.getScoutingPathId();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try
        {
            if (update)
            {
                // The old task row is removed inside this transaction before any stop is written,
                // so a failure later on leaves the earlier row in place.
                deleteActivityRows(task.getValue(), db);
            }

            // A scouting path id of -1 means the task has no path. A path is created only when a
            // location was resolved; otherwise -1 is stored.
            if (scoutingPathId == -1)
            {
                if (location != null)
                {
                    scoutingPathId = createScoutingPath(locationId, activityId, dataRootPair, location, db);
                }
            }
            else
            {
                ScoutingPath scoutingPath = ServiceManager.getInstance().getModule(GisDataService.class).findPathById(scoutingPathId);

                if (scoutingPath != null)
                {
                    // Each point of the existing path becomes a stop, updated when its hash id is
                    // already stored and inserted otherwise.
                    for (GeoFence fence : scoutingPath.toPathPoints())
                    {
                        savePathStop(activityId, fence, dataRootPair, db);
                    }
                }
            }

            values.put(COLUMN_SCOUTING_PATH_ID, scoutingPathId);

            if (task instanceof ExecutionTask)
            {
                byte[] resources = serializeResources((ExecutionTask) task);

                if (resources != null)
                {
                    values.put(COLUMN_ACTIVITY_RESOURCES, resources);
                }

                MeasurementPropsList props = (MeasurementPropsList) task.getFirstChildNamed("plnex_measurement_props_list");
                byte[] rawProps = serialize(props);

                if (rawProps != null)
                {
                    values.put(COLUMN_ACTIVITY_DYNAMIC_PROPS, rawProps);
                }
            }

            // CONFLICT_REPLACE overwrites any row with the same activity_id. A -1 result is
            // logged, but the transaction is still marked successful, so the stop writes commit
            // anyway.
            long status = db.insertWithOnConflict(PlannedTaskDatabase.PLANNED_TASKS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            if (status == -1)
            {
                Logger.error(PlnexErrors.activityInsertError, "Error inserting activity: " + task.getRefName());
            }

            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * The two table names. The path stop table's activity_id links each stop to a task row.
     */
    private final static String PLANNED_TASKS_TABLE = "plnex_planned_tasks_table";
    private final static String PLANNED_TASKS_PATH_STOPS_TABLE = "plnex_planned_tasks_path_stops_table";
    /**
     * Used as a column in both tables and as the foreign key of the stop table.
     */
    private final static String COLUMN_ACTIVITY_ID = "activity_id";
    /**
     * Present in both tables. Tasks store a boolean and stops store 0 or 1, and isCompleted reads
     * either.
     */
    private final static String COLUMN_IS_COMPLETED = "is_completed";
    private final static String COLUMN_ACTIVITY_LOCATION_ID = "activity_location_id";
    private final static String COLUMN_ACTIVITY_TIME = "activity_time";
    private final static String COLUMN_ACTIVITY_TYPE = "activity_type";
    private final static String COLUMN_ACTIVITY_TITLE = "activity_title";
    private final static String COLUMN_ACTIVITY_IMG = "activity_img";
    private final static String COLUMN_ACTIVITY_TZ = "activity_time_zone";
    private final static String COLUMN_ACTIVITY_FORMS_COMPLETED_COUNT = "activity_forms_completed_count";
    private final static String COLUMN_ACTIVITY_POLYGONS_COLOR = "activity_polygons_color";
    /**
     * Present in both tables. The task row holds the path's id, and each stop holds the value its
     * fence supplied.
     */
    private final static String COLUMN_SCOUTING_PATH_ID = "scouting_path_id";
    private final static String COLUMN_ACTIVITY_CROP_ICON_ID = "activity_crop_icon_id";
    private final static String COLUMN_ACTIVITY_DATA_ROOT = "activity_data_root";
    private final static String COLUMN_ACTIVITY_DATA_ROOT_TEMP = "activity_data_root_temp";
    private final static String COLUMN_NOTES = "notes";
    private final static String COLUMN_TASK_CODE = "task_code";
    private final static String COLUMN_TASK_TYPE = "task_type";
    private final static String COLUMN_FORM_PATH = "form_path";
    private final static String COLUMN_ACTIVITY_MARKED_COMPLETED = "activity_marked_completed";
    private final static String COLUMN_ACTIVITY_RESOURCES = "activity_resources";
    private final static String COLUMN_ACTIVITY_DYNAMIC_PROPS = "activity_dynamic_props";
    private final static String COLUMN_ACTIVITY_ASSIGNED_BY = "activity_assigned_by";
    private final static String COLUMN_PATH_DATA_ROOT = "path_data_root";
    private final static String COLUMN_PATH_DATA_ROOT_TEMP = "path_data_root_temp";
    /**
     * Primary key of a stop, derived from GeoFence.getHashId(activityId), so the same fence and
     * task always map to the same row.
     */
    private final static String COLUMN_PATH_STOP_ID = "path_stop_id";
    private final static String COLUMN_ACTIVITY_IS_AGTRACK = "activity_is_agtrack";
    private final static String COLUMN_ACTIVITY_STOP_REASONS_PROP = "activity_stop_reasons_prop";
    private final static String COLUMN_ACTIVITY_IS_EDITABLE = "activity_is_editable";
    private final static String COLUMN_ACTIVITY_AGTRACK_RES_ID = "activity_agtrack_res_id";
}
