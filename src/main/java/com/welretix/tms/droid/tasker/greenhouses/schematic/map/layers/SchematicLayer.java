/*
 * Adds to BlankLayer the clear, reload and overlay-creation operations that every schematic map
 * layer must provide.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.layers;

import com.welretix.tms.droid.tasker.greenhouses.schematic.map.animation.FadeAnimator;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.render.BlankLayer;

public abstract class SchematicLayer extends BlankLayer {

    public abstract void clear();
    public abstract void reload();
    public abstract FadeAnimator createOverlay(boolean addLeft);
}
