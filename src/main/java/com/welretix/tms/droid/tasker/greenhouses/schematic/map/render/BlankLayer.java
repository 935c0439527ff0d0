package com.welretix.tms.droid.tasker.greenhouses.schematic.map.render;

import android.graphics.Canvas;

import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;

/**
 * No-op base layer: draws nothing and never reports a hit; subclasses override only the calls they
 * need.
 */
public class BlankLayer implements Layer {

    public void draw(int rowHeight, int difference, Canvas canvas, int pitch) {

    }

    public boolean hitTest(int rows, int cellWidth, int totalWidth, int originOffset, MapItem mapItem) {
        return false;
    }

    public boolean containsPoint(int x, int top, int right, int bottom, int tolerance) {
        return false;
    }
}
