/*
 * Lets map objects supply the tag to attach to their overlay.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlays;

public interface Taggable {
    public Object getTag();
}
