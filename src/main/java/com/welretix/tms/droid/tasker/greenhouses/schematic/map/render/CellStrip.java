/*
 * Draws a horizontal strip of square on/off cells over a background band and an active/inactive
 * colour bar, and maps touch positions back to cell columns. Cells run rightward from the canvas
 * origin, or leftward when reversed. They sit one step apart and are shifted by offset steps, so
 * cell c carries the column offset + c. draw, collectHits and hitTest all use this layout, so the
 * step and size given to each must match for taps to land on drawn cells. updateState writes one
 * cell's flag from a MapItem whose column lies in offset..offset + count - 1.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;

import java.util.ArrayList;

public class CellStrip {

    final private int count;
    final private int offset;
    /**
     * One on/off flag per cell, indexed by column minus offset; all start off.
     */
    final private boolean[] states;
    final private boolean reversed;
    final private Paint backgroundPaint;
    final private Paint offPaint;
    final private Paint onPaint;
    final private Paint inactivePaint;
    final private Paint activePaint;

    /**
     * Picks the active or inactive paint for the colour bar; set through setActive.
     */
    private boolean active;

    public CellStrip(int id, int count, int offset, boolean reversed, Paint background, Paint off, Paint on, Paint inactive, Paint active) {
        this.count = count;
        this.offset = offset;
        states = new boolean[count];
        this.reversed = reversed;
        this.backgroundPaint = background;
        this.offPaint = off;
        this.onPaint = on;
        this.inactivePaint = inactive;
        this.activePaint = active;
    }

    /**
     * The offset parameter is the canvas x where the background and colour bands begin. It is
     * distinct from the field of the same name, which shifts the cells: with step 20 and field
     * offset 3, the first cell starts at x = 60 going forward, or covers -80..-60 when reversed.
     */
    public void draw(int step, int offset, Canvas canvas, int colorOffset, int colorBottom, int colorTop, int colorSize, int size, int cellTop, int length) {
        // An empty strip draws nothing, not even its bands.
        if (count == 0) return;

        // save and restore undo the per-cell translations, so later drawing starts from the
        // caller's origin.
        canvas.save();
        if (reversed) {
            canvas.drawRect(offset, colorBottom, -length, colorTop, backgroundPaint);
            canvas.drawRect(offset, colorOffset, -length, colorOffset + colorSize, this.active ? activePaint : inactivePaint);
            if (this.offset != 0) {
                canvas.translate(-step * this.offset, 0);
            }
            for (int c = 0; c < this.count; c++) {
                // In reversed mode each cell spans -size..0 from the current origin, so the strip
                // grows leftward.
                canvas.drawRect(0, cellTop, -size, cellTop + size, states[c] ? onPaint : offPaint);
                canvas.translate(-step, 0);
            }
        } else {
            canvas.drawRect(offset, colorBottom, length, colorTop, backgroundPaint);
            canvas.drawRect(offset, colorOffset, length, colorOffset + colorSize, this.active ? activePaint : inactivePaint);
            if (this.offset != 0) {
                canvas.translate(step * this.offset, 0);
            }
            for (int c = 0; c < this.count; c++) {
                canvas.drawRect(0, cellTop, size, cellTop + size, states[c] ? onPaint : offPaint);
                canvas.translate(step, 0);
            }
        }
        canvas.restore();
    }

    /**
     * Adds a selected MapItem for each cell that lies strictly inside the range left..right.
     * Example, forward, with step 20, size 16, field offset 2 and range 35..100: the range shifts
     * by 40 to -5..60. Cells 0, 1 and 2 (x 0, 20, 40) fit because their right edges 16, 36 and 56
     * stay below 60, while cell 3 ends at 76 and is skipped.
     */
    public void collectHits(int left, int right, int step, int size, ArrayList<MapItem> touched) {
        if (reversed) {
            if (offset != 0) {
                // Moves the range into strip-local coordinates, where cell 0 sits at the origin.
                left -= (-step) * offset;
                right -= (-step) * offset;
            }
            for (int c = 0; c < count; c++) {
                int x = -step * c;
                if ((left < x - size) && (right > x)) {
                    MapItem hit = new MapItem();
                    hit.setColumn(offset + c);
                    hit.setSelected(true);
                    touched.add(hit);
                }
            }
        } else {
            if (offset != 0) {
                left -= step * offset;
                right -= step * offset;
            }
            for (int c = 0; c < count; c++) {
                int x = step * c;
                if ((left < x) && (right > x + size)) {
                    MapItem hit = new MapItem();
                    hit.setColumn(offset + c);
                    hit.setSelected(true);
                    touched.add(hit);
                }
            }
        }
    }

    /**
     * Finds the cell that strictly contains x; edges, and the gaps between cells when size is
     * below step, count as misses. On a hit, outState gets the column and the opposite of the
     * cell's flag, which is the state a tap would switch it to. A null outState still yields true
     * or false.
     */
    public boolean hitTest(int x, int step, int size, boolean background, MapItem outState) {
        if (reversed) {
            if (offset != 0) {
                x -= (-step) * offset;
            }
            for (int c = 0; c < count; c++) {
                int off = -step * c;
                if ((off - size < x) && (x < off)) {
                    if (outState != null) {
                        outState.setColumn(offset + c);
                        outState.setSelected(!states[c]);
                    }
                    return true;
                }
            }
        } else {
            if (offset != 0) {
                x -= step * offset;
            }
            for (int c = 0; c < count; c++) {
                int off = step * c;
                if ((off < x) && (x < off + size)) {
                    if (outState != null) {
                        outState.setColumn(offset + c);
                        outState.setSelected(!states[c]);
                    }
                    return true;
                }
            }
        }
        // no cell was hit: report the strip itself when background hits are wanted
        if (outState != null && background) {
            // Column -1, with the strip as data, marks a hit on the strip rather than on any cell.
            outState.setData(this);
            outState.setVisible(false);
            outState.setSelected(true);
            outState.setColumn(-1);
            return true;
        }
        return false;
    }

    public void setActive(boolean v) {
        active = v;
    }

    public void updateState(MapItem update) {
        // A column outside offset..offset + count - 1 throws ArrayIndexOutOfBoundsException.
        states[update.getColumn() - offset] = update.isSelected();
    }

}
