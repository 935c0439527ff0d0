/*
 * Gives subclasses transactional SQLite write helpers, plain queries, binary serialization of
 * BinaryWritable objects and cursor readers, plus a list of Refreshable listeners. Each write
 * helper (delete, update, insert) opens the writable database, begins a transaction, marks it
 * successful only when SQLite did not report -1, and ends it in a finally block, so a failed or
 * thrown write is rolled back. None of the write helpers notify listeners; callers run refreshAll
 * themselves after changing data.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.convert.BinaryWritable;
import app.format.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public abstract class DatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Kept in registration order; the list allows duplicates, and removeListener drops only the
     * first equal entry.
     */
    private ArrayList<Refreshable> listeners = new ArrayList<>();

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public interface Refreshable
    {
        void refresh();
    }

    /**
     * Calls refresh on each listener in the order added; a listener that adds or removes listeners
     * during refresh changes the list mid-iteration, and the for-each loop then throws
     * ConcurrentModificationException.
     */
    public void refreshAll()
    {
        for (Refreshable l : listeners)
        {
            l.refresh();
        }
    }

    public void addListener(Refreshable listener)
    {
        listeners.add(listener);
    }

    public void removeListener(Refreshable listener)
    {
        listeners.remove(listener);
    }

    /**
     * Returns the number of deleted rows. The transaction commits only when the count is not -1,
     * and a null selection deletes every row of the table.
     */
    protected int delete(String table, String selection, String[] selectionArgs)
    {
        int numRowsAffected = -1;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try
        {
            numRowsAffected = db.delete(table, selection, selectionArgs);
            if (numRowsAffected == -1)
            {
                Logger.error(GisErrors.sqliteDeleteRowError, "Error deleting row for table: " + table + " with selection: " + selection);
            }
            else
            {
                db.setTransactionSuccessful();
            }
        }
        finally
        {
            db.endTransaction();
        }
        return numRowsAffected;
    }

    /**
     * Same commit rule as delete, but the actual update goes through updateWithDatabase so the
     * logging lives in one place.
     */
    protected int update(String table, ContentValues values, String selection, String[] selectionArgs)
    {
        int numRowsAffected = -1;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try
        {
            numRowsAffected = updateWithDatabase(table, values, selection, selectionArgs, db);
            if (numRowsAffected != -1)
            {
                db.setTransactionSuccessful();
            }
        }
        finally
        {
            db.endTransaction();
        }
        return numRowsAffected;
    }

    /**
     * Uses the caller's database and neither begins nor ends a transaction, so several updates can
     * share one transaction that the caller owns.
     */
    protected int updateWithDatabase(String table, ContentValues values, String selection, String[] selectionArgs, SQLiteDatabase db)
    {
        int numRowsAffected = -1;
        numRowsAffected = db.update(table, values, selection, selectionArgs);
        if (numRowsAffected == -1)
        {
            Logger.error(GisErrors.sqliteUpdateRowError, "Error updating row");
        }
        return numRowsAffected;
    }

    protected long insert(String tableName, ContentValues values)
    {
        long rowId = -1;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try
        {
            // CONFLICT_REPLACE deletes any existing row that clashes on a unique or primary key
            // and inserts the new one, so re-inserting the same key acts as an overwrite and
            // returns the new row id.
            rowId = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1)
            {
                Logger.error(GisErrors.sqliteInsertReplaceRowError, "Error inserting for table: " + tableName);
            }
            else
            {
                db.setTransactionSuccessful();
            }
        }
        finally
        {
            db.endTransaction();
        }
        return rowId;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    protected Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = getReadableDatabase();
        return queryWith(tableName, columns, selection, selectionArgs, db);
    }

    protected Cursor queryWith(String tableName, String[] columns, String selection, String[] selectionArgs, SQLiteDatabase db)
    {
        // No grouping, having clause or ordering is passed, so rows come back in whatever order
        // SQLite yields.
        return db.query(tableName, columns, selection, selectionArgs, null, null, null);
    }

    /**
     * Removes all rows in one transaction; unlike the other writes, a SQLException is logged and
     * rethrown rather than turned into a -1 result.
     */
    protected void clearTable(String tableName)
    {
        SQLiteDatabase db = getWritableDatabase();
        try
        {
            db.beginTransaction();
            db.delete(tableName, null, null);
            db.setTransactionSuccessful();
        }
        catch (SQLException e)
        {
            Logger.error(GisErrors.sqliteDeleteTableError, "Error deleting tables", e);
            throw e;
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Null in gives null out, which fits nullable blob columns. Otherwise the object writes itself
     * through writeTo into an in-memory buffer, and the collected bytes are returned.
     */
    protected byte[] serialize(BinaryWritable result)
    {
        if (result == null)
        {
            return null;
        }
        try
        {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(outputStream);
            result.writeTo(stream);
            stream.flush();
            stream.close();
            return outputStream.toByteArray();
        }
        catch (IOException e)
        {
            // This should never happen because DataOutputStream was
            // initialized with ByteArrayOutputStream
            throw new RuntimeException();
        }
    }

    protected static String getString(Cursor c, String name)
    {
        final int i = c.getColumnIndex(name);
        // A SQL NULL gives Java null instead of whatever getString would return for it.
        return !c.isNull(i) ? c.getString(i) : null;
    }

    protected static boolean getBoolean(Cursor c, String name, boolean defValue)
    {
        final int index = c.getColumnIndex(name);
        Integer result = c.getInt(index);
        if (result != null)
        {
            // A stored 1 gives true; any other number, including 0 or 2, gives false.
            defValue = result == 1 ? true : false;
        }
        return defValue;
    }
}
