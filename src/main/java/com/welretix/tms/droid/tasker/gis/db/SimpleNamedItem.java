package com.welretix.tms.droid.tasker.gis.db;

import app.ui.NamedItem;

/**
 * Immutable id and name pair whose display text is the name.
 */
public class SimpleNamedItem implements NamedItem {
    public final long id;
    public final String name;

    public SimpleNamedItem(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
