/*
 * TintableIcon subtype that adds nothing to its parent; only its type differs.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.model;

public class DefaultIcon extends TintableIcon {
    public DefaultIcon() {
        super();
    }
}
