/*
 * A do-nothing layer: draw paints nothing, and hitTest and containsPoint always return false, so
 * subclasses override only the behaviour they need.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.render;

import android.graphics.Canvas;

import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;

public class BlankLayer implements Layer {

    public void draw(int columnSpacing, int rowHeight, Canvas canvas, int zoomLevel) {

    }

    public boolean hitTest(int x, int y, int columnSpacing, int rowHeight, MapItem mapItem) {
        return false;
    }

    public boolean containsPoint(int x, int y, int columnSpacing, int rowHeight, int action) {
        return false;
    }
}
