/*
 * Holds an id and a display string for list pickers; getName and toString both return that string.
 */
package com.welretix.tms.droid.tasker.gis.db;

import app.ui.NamedItem;

public class IdNameEntry implements NamedItem {

    public final long id;
    public final String name;

    public IdNameEntry(long id, String description, String code, int rank) {
        this.id = id;
        // The name is taken from the code argument; description and rank are not stored.
        this.name = code;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
