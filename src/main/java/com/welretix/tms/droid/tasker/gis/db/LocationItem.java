/*
 * Adds a display label to a LocationGroup, passing null as the last superclass constructor
 * argument.
 */
package com.welretix.tms.droid.tasker.gis.db;

public class LocationItem extends LocationGroup {
    private final String label;

    public LocationItem(long id, String name, String code, int type, String label) {
        super(id, name, code, type, null);
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }
}
