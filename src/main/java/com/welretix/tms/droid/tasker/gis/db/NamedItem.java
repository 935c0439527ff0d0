/*
 * An immutable id and name pair, displayed by its name, that implements the app.ui.NamedItem
 * interface of the same simple name, which is why the interface is referenced fully qualified.
 */
package com.welretix.tms.droid.tasker.gis.db;

public class NamedItem implements app.ui.NamedItem {
    public final long id;
    public final String name;

    public NamedItem(long id, String name) {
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
