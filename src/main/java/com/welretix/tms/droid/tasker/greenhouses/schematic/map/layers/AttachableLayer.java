/*
 * Declares a schematic layer that can be hooked onto and removed from a MapView, and that reports
 * a layer name and a display title.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.layers;

import com.welretix.tms.droid.tasker.greenhouses.schematic.map.MapView;

public abstract class AttachableLayer extends SchematicLayer {
    public abstract String getLayerName();
    public abstract String getTitle();

    public abstract void attach(MapView schematicMap);
    public abstract void detach(MapView schematicMap);
}
