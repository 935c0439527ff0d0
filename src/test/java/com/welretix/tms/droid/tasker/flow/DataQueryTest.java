package com.welretix.tms.droid.tasker.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.flow.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The record store's WHERE clause: owner (or none), send states, date range, ids, limit. */
@RunWith(RobolectricTestRunner.class)
public class DataQueryTest
{
    static {
        // The send-state labels come from the app's host texts, which the record store sets up.
        new AppHost() {
            // In this block, only the construction of the AppHost has an effect. The instance is
            // not kept.
            public String getName() { return "not sent"; }
            public String getVersion() { return "sending"; }
            public String getPlatform() { return "sent"; }
        };
    }

    /**
     * The column names are the ones in the table built below: id "_id", owner "user", state
     * "state", time "timest".
     */
    private static class Query extends DataQuery
    {
        Query(long owner)
        {
            super("data", "_id", "user", "state", "timest", owner);
        }
    }

    @Test
    public void selectsTheUsersRecordsByStateDateAndId()
    {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, timest INTEGER, user INTEGER, state INTEGER)");
        // Columns are (_id, timest, user, state). Each row is made to fall out of one filter or to
        // pass all of them.
        Object[][] rows = {
            { 1, 1000, 7, 0 }, { 2, 2000, 7, 2 }, { 3, 3000, 0, 0 }, { 4, 2500, 8, 0 }, { 5, 5000, 7, 0 }, { 6, 2200, 7, 1 } };
        for (Object[] row : rows)
            db.execSQL("INSERT INTO data VALUES (?, ?, ?, ?)", row);

        // Owner 7 selects rows of user 7 and also rows with no owner (user 0): row 3 is kept, row
        // 4 (user 8) is not. The two types keep states 0 and 2, and row 6 in state 1 is left out.
        // The from date is inclusive (row 1 at 1000 is kept). The to date is exclusive (row 5 at
        // 5000 is dropped).
        DataQuery query = new Query(7).setTypes(FlowItem.SendState.NOT_SENT, FlowItem.SendState.SENDING)
            .setFromDate(new Date(1000)).setToDate(new Date(5000));
        assertEquals(Arrays.asList(1L, 2L, 3L), ids(db, query));

        // The id list narrows the other conditions and does not replace them. Id 4 is still
        // excluded by its owner, so only 2 and 3 remain.
        query.setIds(Arrays.asList(2L, 3L, 4L));
        assertEquals(Arrays.asList(2L, 3L), ids(db, query));

        // With owner 0 and no filters there is no WHERE clause at all: both selection and args are
        // null. The limit is given as the string that SQLiteDatabase.query takes.
        DataQuery all = new Query(0).setLimit(2);
        assertNull(all.buildSelection());
        assertNull(all.getSelectionArgs());
        assertEquals("2", all.getLimit());
        assertEquals(Arrays.asList(1L, 2L), ids(db, all));
    }

    private static List<Long> ids(SQLiteDatabase db, DataQuery query)
    {
        List<Long> ids = new ArrayList<Long>();
        // The rows are ordered by _id so the list comparison does not depend on SQLite's row
        // order.
        try (Cursor c = db.query("data", new String[] { "_id" }, query.buildSelection(), query.getSelectionArgs(),
                null, null, "_id", query.getLimit())) {
            while (c.moveToNext())
                ids.add(c.getLong(0));
        }
        return ids;
    }
}
