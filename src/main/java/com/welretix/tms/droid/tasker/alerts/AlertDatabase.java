package com.welretix.tms.droid.tasker.alerts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.host.MessageItem;
import app.host.MessageStore;

import java.util.Vector;

/**
 * SQLite store of the alerts that push messages bring. Deleted alerts stay as CLEARED until the
 * sync has reported them (countUpdates/findByStates), then delete removes them.
 */
public class AlertDatabase extends SQLiteOpenHelper implements MessageStore {

    /**
     * Every query, count and update in this class works on this one table.
     */
    private static final String TABLE = "alerts";
    private static final int PAGE_SIZE = 20;

    /**
     * read() takes the columns by position, so this order must stay in step with the indexes used
     * there.
     */
    private static final String[] COLUMNS = {
            "_id", "title", "body", "date", "priority", "pinned", "state", "external_id", "sender", "actions"
    };

    public AlertDatabase(Context context) {
        // Version 1 of the schema. onUpgrade drops the table, so raising this number deletes every
        // stored alert.
        super(context, "agritasker_alerts", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alerts (_id INTEGER PRIMARY KEY, title TEXT, body TEXT, date INTEGER, "
                + "priority INTEGER, pinned INTEGER, state INTEGER, external_id TEXT, sender TEXT, actions TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored alerts are not migrated: the table is rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS alerts");
        onCreate(db);
    }

    /**
     * Builds an alert from the current cursor row. The column indexes follow COLUMNS.
     */
    private static AlertItem read(Cursor cursor) {
        AlertItem item = new AlertItem();
        item.setId(cursor.getLong(0));
        item.setTitle(cursor.getString(1));
        item.setBody(cursor.getString(2));
        item.setDate(cursor.getLong(3));
        item.setPriority(cursor.getInt(4));
        item.setFlag(cursor.getInt(5) != 0);
        // The state is stored as its enum ordinal, so reordering MessageState changes what stored
        // rows mean.
        item.setState(MessageItem.MessageState.fromIndex(cursor.getInt(6)));
        item.setExternalId(cursor.getString(7));
        item.setFrom(cursor.getString(8));
        item.setActions(cursor.getString(9));
        return item;
    }

    private Vector<MessageItem> query(String where, String[] args, String limit) {
        Vector<MessageItem> items = new Vector<>();
        // Always newest first. A null limit returns every matching row.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, where, args, null, null, "date DESC", limit);
        try {
            while (cursor.moveToNext())
                items.add(read(cursor));
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * Gives one placeholder per id, e.g. 3 ids give "_id IN (?,?,?)". Callers return before
     * calling this with no ids.
     */
    private static String idList(long... ids) {
        StringBuilder in = new StringBuilder("_id IN (");
        for (int i = 0; i < ids.length; i++)
            in.append(i == 0 ? "?" : ",?");
        return in.append(')').toString();
    }

    /**
     * Gives the bind arguments for idList, in the same order.
     */
    private static String[] toArgs(long... ids) {
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++)
            args[i] = String.valueOf(ids[i]);
        return args;
    }

    /**
     * Stores the alert, replacing a stored one with the same id. Returns the id of the replaced
     * alert, or 0 when the alert is new.
     */
    @Override
    public long save(MessageItem message) {
        ContentValues values = new ContentValues();
        values.put("_id", message.getId());
        values.put("title", message.getTitle());
        values.put("body", message.getBody());
        values.put("date", message.getDate());
        values.put("priority", message.getPriority());
        values.put("pinned", message.isFlagged() ? 1 : 0);
        values.put("state", message.getState().ordinal());
        values.put("external_id", message.getExternalId());
        values.put("sender", message.getFrom());
        values.put("actions", message.getActions());
        // Checked before the insert, because after the replace the row always exists.
        boolean replaced = countByIds(message.getId()) > 0;
        // A row with the same _id is replaced as a whole, so columns left out of values would be
        // lost.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return replaced ? message.getId() : 0;
    }

    @Override
    public int delete(long... ids) {
        // An empty call returns 0 without opening the database.
        if (ids.length == 0) return 0;
        return getWritableDatabase().delete(TABLE, idList(ids), toArgs(ids));
    }

    /**
     * Alerts deleted on this device whose deletion the server has not been told of yet.
     */
    @Override
    public int countUpdates() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "state = ?",
                new String[] {String.valueOf(MessageItem.MessageState.CLEARED.ordinal())});
    }

    @Override
    public int countByIds(long... ids) {
        if (ids.length == 0) return 0;
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, idList(ids), toArgs(ids));
    }

    /**
     * Latest first; a limit of zero or less returns all.
     */
    @Override
    public Vector<MessageItem> findByStates(MessageItem.MessageState[] states, int limit) {
        StringBuilder where = new StringBuilder("state IN (");
        String[] args = new String[states.length];
        for (int i = 0; i < states.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(states[i].ordinal());
        }
        where.append(')');
        // Passed to SQLite as its LIMIT clause; null means no limit.
        return query(where.toString(), args, limit > 0 ? String.valueOf(limit) : null);
    }

    /**
     * Alerts shown in the list: all but the cleared ones.
     */
    @Override
    public int getCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "state <> ?",
                new String[] {String.valueOf(MessageItem.MessageState.CLEARED.ordinal())});
    }

    /**
     * The stored id of the message, or -1 when it is not stored.
     */
    @Override
    public long getMessageId(MessageItem message) {
        return countByIds(message.getId()) > 0 ? message.getId() : -1;
    }

    @Override
    public int updateState(MessageItem msg, MessageItem.MessageState state) {
        // The item's state changes in memory even when no stored row has its id; the return value
        // is then 0.
        msg.setState(state);
        ContentValues values = new ContentValues();
        values.put("state", state.ordinal());
        return getWritableDatabase().update(TABLE, values, "_id = ?", toArgs(msg.getId()));
    }

    @Override
    public int getUnreadCount() {
        // Unread means every state whose ordinal is below READ, so this relies on the declaration
        // order of MessageState.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "state < ?",
                new String[] {String.valueOf(MessageItem.MessageState.READ.ordinal())});
    }

    @Override
    public Vector<MessageItem> getPage(int pageIndex) {
        // The limit has the SQLite form "offset,count" and pageIndex starts at 0, e.g. page 2
        // gives "40,20", which is rows 41 to 60.
        return query("state <> ?", new String[] {String.valueOf(MessageItem.MessageState.CLEARED.ordinal())},
                pageIndex * PAGE_SIZE + "," + PAGE_SIZE);
    }

    @Override
    public int setFlag(MessageItem msg, boolean flag) {
        // As with updateState, the flag changes in memory whether or not a row was updated.
        msg.setFlag(flag);
        ContentValues values = new ContentValues();
        values.put("pinned", flag ? 1 : 0);
        return getWritableDatabase().update(TABLE, values, "_id = ?", toArgs(msg.getId()));
    }

    /**
     * All alerts but the cleared ones, latest first.
     */
    @Override
    public Vector<MessageItem> getAll() {
        return query("state <> ?", new String[] {String.valueOf(MessageItem.MessageState.CLEARED.ordinal())}, null);
    }
}
