/*
 * Draws one board of the schematic as a vertical stack of PlotRow objects, one per schema row.
 * Drawing translates the canvas to the board origin, shifted by the inset to the left for mirrored
 * boards or to the right otherwise, then draws each row and moves down one row height. Hit tests
 * subtract the origin, pick the row by integer division of y, tag the MapItem with this board's
 * id, the row index (stored as its size) and this layer, and then delegate to the row. The
 * constructor registers the layer with the MapView, and selection changes for this board are
 * routed back to the matching row.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.welretix.tms.droid.tasker.greenhouses.schematic.map.MapView;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.SeriesData;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.selection.IndexChangeListener;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.selection.SelectionListener;

import java.util.ArrayList;

//------------------------------------------------------------------------------------------------
// Плата
//------------------------------------------------------------------------------------------------
public class BoardLayer extends BlankLayer implements SelectionListener {

    /**
     * Row i is drawn minSize pixels below row i-1, and both hit tests find it as board-relative y
     * divided by the row height.
     */
    private final PlotRow[] rows;
    private final Paint evenPaint;
    private final Paint oddPaint;
    private final Paint borderPaint;
    private final MapView parent;
    private final SeriesData schema;

    /**
     * Board origin in map coordinates: draw translates to it, and both hit tests subtract it
     * before any range check.
     */
    public final int originX;
    public final int originY;

    public final int inset;
    /**
     * Largest cell total from the schema; it sets the horizontal hit range, e.g. maxCells 10,
     * levelWidth 20 and inset 5 give 0..205, or -205..0 when mirrored.
     */
    public final int maxCells;
    public final int boardId;

    public final float scale;
    public final float ratio;

    public final boolean mirrored;

    public BoardLayer(int boardId, int startX, int ragStart, int inset, boolean mirrored, int cellCount, float scale, float ratio, float levelValue, SeriesData schema, MapView parent) {
        this.boardId = boardId;
        this.originX = startX;
        this.originY = ragStart;
        this.inset = inset;
        this.mirrored = mirrored;
        this.schema = schema;
        this.scale = scale;
        this.ratio = ratio;
        this.maxCells = schema.getMaxTotal();
        this.parent = parent;

        this.evenPaint = new Paint();
        this.evenPaint.setAntiAlias(true);
        this.evenPaint.setColor(schema.evenRowColor);
        this.evenPaint.setStyle(Paint.Style.FILL);

        this.oddPaint = new Paint();
        this.oddPaint.setAntiAlias(true);
        this.oddPaint.setColor(schema.oddRowColor);
        this.oddPaint.setStyle(Paint.Style.FILL);

        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(schema.selectedColor);
        this.borderPaint.setStyle(Paint.Style.FILL);

        this.rows = new PlotRow[schema.rowCount];

        // Even rows get evenPaint and odd rows oddPaint; PlotRow takes these as its selectPaint
        // and borderPaint as its hoverPaint. Only row 0 gets drawBorder, so the top border line is
        // drawn once per board.
        for (int i = 0; i < this.rows.length; ++i)
            this.rows[i] = new PlotRow(i, inset, cellCount, ratio, levelValue, schema.values[i], schema.offsets[i], schema.lineColor, schema.cellColor, schema.fillColor, i % 2 == 0 ? this.evenPaint : this.oddPaint, this.borderPaint, 10, Color.argb(125, 255, 255, 255), mirrored, i == 0, parent);

        // From here on every selection change in the parent view reaches onSelectionChanged.
        parent.addSelectionListener(this);
    }

    @Override
    public void draw(int levelValue, int minSize, Canvas canvas, int untilScroll) {
        // The translations are not undone here, so after draw the canvas is offset by the origin
        // plus rows.length * minSize, and the caller must restore it.
        if (this.mirrored)
            canvas.translate(this.originX - this.inset, this.originY);
        else
            canvas.translate(this.originX + this.inset, this.originY);

        // Pixel sizes scale with the row height, e.g. minSize 100, scale 0.5 and ratio 0.3 give
        // unitChars 50, levels 30, unit 30, level 40, totalWidth 28 and yOffset 1.
        int unitChars = (int) (this.scale * minSize);
        int levels = (int) (this.ratio * minSize);
        int unit = (int) (0.6F * unitChars);
        int level = (int) (unitChars * 0.2F) + levels;
        int totalWidth = (int) (0.95F * levels);
        int yOffset = (int) (levels * 0.05F);

        for (int i = 0; i < this.rows.length; ++i) {
            // Arguments are matched by position, so yOffset, unit, level and untilScroll arrive in
            // PlotRow.draw as its level, yOffset, labelOffset and totalHeight.
            this.rows[i].draw(levelValue, minSize, canvas, unitChars, levels, yOffset, totalWidth, unit, level, untilScroll);
            canvas.translate(0.0F, minSize);
        }

    }

    @Override
    public void onSelectionChanged(MapItem trigger, ArrayList<MapItem> arrayList) {
        // hitTest stores this board's id as the type and the row index as the size, so a selection
        // produced by that test refreshes the same row's cell.
        if (trigger != null && trigger.getType() == this.boardId)
            this.rows[trigger.getSize()].refreshCell(trigger);

    }

    @Override
    public boolean hitTest(int deltaX, int deltaY, int levelWidth, int width, MapItem trigger) {
        deltaY -= this.originY;
        int minBound;
        int maxBound;
        if (this.mirrored) {
            deltaX -= this.originX;
            // Mirrored boards extend left of the origin, so the horizontal range is negative; the
            // cells are drawn past the inset, as collectHits counts them.
            minBound = -this.maxCells * levelWidth - this.inset;
            maxBound = 0;
        } else {
            deltaX -= this.originX;
            minBound = 0;
            maxBound = this.maxCells * levelWidth + this.inset;
        }

        // Bounds are strict, so a point exactly on the board's top edge or on a horizontal limit
        // misses.
        if (minBound < deltaX && deltaX < maxBound && deltaY > 0 && deltaY < width * this.rows.length) {
            int rowIndex = deltaY / width;
            int rowPosY = deltaY - rowIndex * width;
            // Cell geometry is derived from the row height, e.g. width 100, scale 0.5 and ratio
            // 0.3 give cell height 50, top offset 30, pitch 80 and roundW 30.
            int h = (int) (this.scale * width);
            int yOffset = (int) (width * this.ratio);
            int roundW = (int) (h * 0.6F);
            // The trigger is tagged before the row is tested, so it keeps these values even when
            // the method returns false.
            if (trigger != null) {
                trigger.setType(this.boardId);
                trigger.setSize(rowIndex);
                trigger.setPosition(this);
            }

            PlotRow plRow = this.rows[rowIndex];
            if (plRow.hitTest(deltaX, rowPosY, levelWidth, h + yOffset, yOffset, roundW, h, trigger))
                return true;
            else {
                // If the row misses, the next row is tried with y measured from that row's top,
                // which is negative here, and the trigger's size is moved to that row.
                if (rowIndex + 1 < this.rows.length) {
                    rowPosY = deltaY - (rowIndex + 1) * width;
                    if (trigger != null)
                        trigger.setSize(rowIndex + 1);

                    return this.rows[rowIndex + 1].hitTest(deltaX, rowPosY, levelWidth, h + yOffset, yOffset, roundW, h, trigger);
                } else
                    return false;
            }
        } else
            return false;
    }

    /**
     * Adds to arrayList every cell that the rectangle covers and returns true whenever the list is
     * non-empty, including entries it held before the call.
     */
    public boolean collectHits(int minX, int minY, int maxX, int maxY, int levelWidth, int width, ArrayList<MapItem> arrayList) {
        minY -= this.originY;
        maxY -= this.originY;
        int h = (int) (this.scale * width);
        int yOffset = (int) (width * this.ratio);
        int roundW = (int) (h * 0.6F);
        int minBound;
        int maxBound;
        // Only the outer horizontal edge is bounded: the left limit for mirrored boards and the
        // right limit otherwise; the other side is unlimited.
        if (this.mirrored) {
            minX -= this.originX;
            maxX -= this.originX;
            minBound = -this.maxCells * levelWidth - this.inset;
            maxBound = Integer.MAX_VALUE;
        } else {
            minX -= this.originX;
            maxX -= this.originX;
            minBound = Integer.MIN_VALUE;
            maxBound = this.maxCells * levelWidth + this.inset;
        }

        if (minBound < minX && maxX < maxBound && minY > 0 && maxY < this.rows.length * width) {
            // Rows are covered from minY/width through maxY/width inclusive, e.g. width 100, minY
            // 30 and maxY 250 visit rows 0, 1 and 2.
            for (int i = minY / width; i <= maxY / width; ++i) {
                ArrayList<MapItem> rowHits = new ArrayList<MapItem>();
                this.rows[i].collectHits(minX, minY - i * width, maxX, maxY - i * width, levelWidth, width, h + yOffset, yOffset, roundW, h, rowHits);

                for (MapItem trigger : rowHits) {
                    trigger.setType(this.boardId);
                    trigger.setSize(i);
                    // Type and size are set before getLabel and the name lookup, which read them.
                    trigger.setLabel(this.parent.getLabel(trigger));
                    // The description comes from names indexed by board row, then by the cell
                    // index that PlotRow.collectHits stored as the item's row.
                    trigger.setDescription(this.schema.names[trigger.getSize()][trigger.getRow()]);
                    arrayList.add(trigger);
                }
            }
        }

        return arrayList.size() != 0;
    }

    public PlotRow getRow(int i) {
        return this.rows[i];
    }

    /**
     * Adding an index selects every cell of that row, and removing it deselects them; the index
     * must be a valid row.
     */
    private final IndexChangeListener listener = new IndexChangeListener() {
        @Override
        public void onIndexAdded(int index) {
            BoardLayer.this.rows[index].selectAll();
        }

        @Override
        public void onIndexRemoved(int index) {
            BoardLayer.this.rows[index].deselectAll();
        }
    };

    public IndexChangeListener getListener() {
        return listener;
    }
}
