/*
 * TintableIcon subtype with no state or behaviour of its own.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.model;

public class CompactIcon extends TintableIcon {
    public CompactIcon() {
        super();
    }

}
