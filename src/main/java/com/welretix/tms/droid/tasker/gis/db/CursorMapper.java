/*
 * Turns an Android Cursor into Java collections by visiting every row once and handing it to a
 * subclass's mapRow. CursorMapper takes the cursor on each readAll call, while CursorCollector
 * holds one cursor from construction and can return a list, a first-seen distinct list or a set.
 * Every read method closes the cursor in a finally block, even when mapRow throws, so a cursor can
 * be read only once. ColumnLongMapper reads a single named column as Long values.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.database.Cursor;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class CursorMapper<T> {
    public abstract T mapRow(Cursor cursor);

    public List<T> readAll(Cursor cursor) {
        try {
            List<T> res = new LinkedList();
            // moveToFirst returns false on an empty cursor, so no rows gives an empty list, never
            // null.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    res.add(mapRow(cursor));
                    cursor.moveToNext();
                }
            }
            return res;
        } finally {
            cursor.close();
        }
    }

    public static abstract class CursorCollector<K> {
        /**
         * The collector takes over this cursor. The first read method closes it, so each instance
         * serves one read.
         */
        protected Cursor cursor;

        protected abstract K mapRow(Cursor cursor);

        public CursorCollector(Cursor cursor) {
            this.cursor = cursor;
        }

        public List<K> readAll() {
            try {
                List<K> res = new LinkedList();
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        res.add(mapRow(cursor));
                        cursor.moveToNext();
                    }
                }
                return res;
            } finally {
                cursor.close();
            }
        }

        // Keeps the first occurrence of each value, in cursor order.
        public List<K> readDistinct() {
            try {
                List<K> res = new LinkedList();
                // Duplicates are judged by the equals and hashCode of K. For example, values 5, 3,
                // 5, 7 give [5, 3, 7].
                Set<K> ids = new HashSet();
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        K value = mapRow(cursor);
                        if (ids.add(value)) {
                            res.add(value);
                        }
                        cursor.moveToNext();
                    }
                }
                return res;
            } finally {
                cursor.close();
            }
        }

        public Set<K> readSet() {
            try {
                // Equal values collapse and row order is not kept.
                Set<K> res = new HashSet();
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        res.add(mapRow(cursor));
                        cursor.moveToNext();
                    }
                }
                return res;
            } finally {
                cursor.close();
            }
        }
    }

    public static class ColumnLongMapper extends CursorCollector<Long> {
        protected String columnName;

        @Override
        protected Long mapRow(Cursor cursor) {
            // The column index is looked up again for every row.
            return Long.valueOf(cursor.getLong(cursor.getColumnIndex(columnName)));
        }

        public ColumnLongMapper(Cursor cursor, String columnName) {
            super(cursor);
            this.columnName = columnName;
        }
    }
}
