/*
 * Draws a corridor as a filled vertical strip covering rowCount rows, using the highlight paint
 * while highlighted. A tap inside the strip turns an existing highlight off; otherwise it fills
 * the trigger as an untyped, cell-less, selected but invisible item whose data refers to this
 * layer. When that item becomes the selection, onSelectionChanged sees its data is this layer and
 * turns the highlight on; any other selection turns it off.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.MapView;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.SizeScheme;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.selection.SelectionListener;

import java.util.ArrayList;

//------------------------------------------------------------------------------------------------
// Коридор
//------------------------------------------------------------------------------------------------
public class CorridorLayer extends BlankLayer implements SelectionListener {

    private final int startX;
    private final int endX;
    private final int top;
    private final String label;
    private final int rowCount;

    private final Paint fillPaint;
    private final Paint highlightPaint;

    /**
     * Changed only by onSelectionChanged and by a tap inside the strip while highlighted.
     */
    private boolean highlighted;

    public CorridorLayer(int rowCount, int left, int top, SizeScheme schematicScheme, MapView currentMap) {
        // The corridor spans corridorWidth horizontally, shrunk by corridorInset on both sides.
        this.startX = left + schematicScheme.corridorInset;
        // For example, left 100, corridorInset 5 and corridorWidth 40 give a strip from x 105 to x
        // 135.
        this.endX = left - schematicScheme.corridorInset + schematicScheme.corridorWidth;
        this.top = top;
        this.rowCount = rowCount;

        currentMap.addSelectionListener(this);

        this.label = currentMap.getContext().getResources().getString(StringIds.corridor);

        this.fillPaint = new Paint();
        this.fillPaint.setColor(schematicScheme.corridorColor);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);

        this.highlightPaint = new Paint();
        this.highlightPaint.setColor(schematicScheme.highlightColor);
        this.highlightPaint.setAntiAlias(true);
        this.highlightPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(int columnSpacing, int rowHeight, Canvas canvas, int zoomLevel) {
        // The rectangle starts at top and is rowHeight * rowCount tall.
        canvas.drawRect(this.startX, this.top, this.endX, this.top + rowHeight * this.rowCount, this.highlighted ? this.highlightPaint : this.fillPaint);
    }

    @Override
    public void onSelectionChanged(MapItem trigger, ArrayList<MapItem> arrayList) {
        // Compared by identity with the data that hitTest stores, so only items produced by this
        // layer light it.
        this.highlighted = trigger != null && trigger.getData() == this;
    }

    @Override
    public boolean hitTest(int x, int y, int columnSpacing, int rowHeight, MapItem trigger) {
        // Strict bounds on both axes; the bottom limit is rowCount times rowHeight.
        if (this.startX < x && x < this.endX && this.top < y && y < this.rowCount * rowHeight) {
            // A tap on a highlighted corridor clears the highlight and leaves the trigger
            // untouched, but still returns true, so the tap counts as handled.
            if (this.highlighted) {
                this.highlighted = false;
            } else if (trigger != null) {
                // Row and column -1 mark an item with no cell, and data set to this layer lets
                // onSelectionChanged recognise the item.
                trigger.setType(MapItem.TYPE_UNKNOWN);
                trigger.setSize(0);
                trigger.setLabel(this.label);
                trigger.setRow(-1);
                trigger.setColumn(-1);
                trigger.setSelected(true);
                trigger.setVisible(false);
                trigger.setData(this);
            }

            return true;
        } else
            return false;
    }
}
