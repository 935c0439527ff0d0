/*
 * Holds one key/value pair parsed from text and shows it in lists by its value. The static helpers
 * find a pair's position in an array by key or by value.
 */
package com.welretix.tms.droid.tasker.gis.db;

import app.ui.NamedItem;

public class KeyValueItem implements NamedItem {
    public final String key;
    public final String value;

    // Parses a "key=value" string.
    public KeyValueItem(String keyValue) {
        // The text is split at the first '=' (char code 61), so any later '=' stays in the value:
        // "a=b=c" gives key "a" and value "b=c". Text with no '=' makes indexOf return -1, and
        // substring(0, -1) throws.
        int equalsIndex = keyValue.indexOf(61);
        this.key = keyValue.substring(0, equalsIndex);
        this.value = keyValue.substring(equalsIndex + 1);
    }

    /**
     * This is a linear scan that returns the first matching index, or -1 if there is no match.
     */
    public static int indexOfValue(String value, KeyValueItem[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].value.equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfKey(String key, KeyValueItem[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].key.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getName() {
        return this.value;
    }

    @Override
    public long getId() {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
