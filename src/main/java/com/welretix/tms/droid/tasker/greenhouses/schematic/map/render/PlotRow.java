/*
 * One row of a board, holding a CellStrip for each entry of the parallel sizes and offsets arrays,
 * which are measured in cell units. While cells are added, it records the row's extent (largest
 * offset + size), the largest size and the smallest offset, and draw uses these for the row
 * outline. Drawing multiplies cell units by levelValue; mirrored rows grow toward negative x from
 * +margin, and the others grow toward positive x from -margin. Two AlphaLevel objects, registered
 * with the MapView, decide through isActive whether the separator lines and the cells are drawn.
 * Hit tests find the cell by its vertical band and pass the margin-corrected x to that CellStrip.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.welretix.tms.droid.tasker.greenhouses.schematic.map.MapView;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.animation.AlphaLevel;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;

import java.util.ArrayList;

//------------------------------------------------------------------------------------------------
// Ряд
//------------------------------------------------------------------------------------------------
public class PlotRow {

    private final Paint cellPaint;
    private final Paint fillPaint;
    private final Paint whitePaint;
    private final Paint selectPaint;
    private final Paint hoverPaint;
    private final Paint thinPaint;
    private final Paint linePaint;

    /**
     * Indexed by cell, in cell units: offsets[i] is where cell i starts and sizes[i] its length,
     * and both arrays need at least cellCount entries.
     */
    public final int[] offsets;
    public final int[] sizes;
    public final CellStrip[] cells;

    public final int index;

    /**
     * topHighlight drives thinPaint for the separators and bottomHighlight the cell paints; draw
     * checks isActive on each.
     */
    private final AlphaLevel topHighlight;
    private final AlphaLevel bottomHighlight;

    private final boolean drawBorder;
    private final boolean mirrored;

    private final int cellCount;
    private final int margin;

    /**
     * extent and maxSize start at 0 and -1 and minOffset at Integer.MAX_VALUE, so the first cell
     * added always sets all three.
     */
    private int extent;
    private int maxSize;
    private int minOffset;
    private boolean dragging;

    public PlotRow(int index, int margin, int cellCount, float topMargin, float levelValue, int[] sizes, int[] offsets, int lineColor, int cellColor, int fillColor, Paint selectPaint, Paint hoverPaint, int thickness, int overlayColor, boolean mirrored, boolean drawBorder, MapView parent) {
        this.minOffset = Integer.MAX_VALUE;
        this.maxSize = -1;
        this.index = index;
        this.margin = margin;
        this.cellCount = cellCount;
        this.sizes = sizes;
        this.offsets = offsets;
        this.mirrored = mirrored;
        this.drawBorder = drawBorder;

        this.linePaint = new Paint();
        this.linePaint.setAntiAlias(true);
        this.linePaint.setColor(lineColor);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(thickness);

        this.thinPaint = new Paint();
        this.thinPaint.setAntiAlias(true);
        this.thinPaint.setColor(lineColor);
        this.thinPaint.setStyle(Paint.Style.STROKE);
        // Integer division: thickness 10 gives separators 5 pixels wide.
        this.thinPaint.setStrokeWidth(thickness / 2);

        this.whitePaint = new Paint();
        this.whitePaint.setAntiAlias(true);
        this.whitePaint.setColor(Color.WHITE);
        this.whitePaint.setStyle(Paint.Style.FILL);

        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setColor(fillColor);
        this.fillPaint.setStyle(Paint.Style.FILL);

        this.cellPaint = new Paint();
        this.cellPaint.setAntiAlias(true);
        this.cellPaint.setColor(cellColor);
        this.cellPaint.setStyle(Paint.Style.FILL);

        this.selectPaint = selectPaint;
        this.hoverPaint = hoverPaint;

        this.cells = new CellStrip[cellCount];

        for (int i = 0; i < this.cells.length; ++i)
            this.addCell(i);

        this.topHighlight = new AlphaLevel(MapView.LINE_LEVEL, 0, 255, 0, false, this.thinPaint);
        this.bottomHighlight = new AlphaLevel(MapView.CELL_LEVEL, 0, 255, 0, false, this.cellPaint, this.cellPaint, this.whitePaint, this.fillPaint, this.selectPaint, this.hoverPaint);
        parent.addAlphaLevel(this.topHighlight);
        parent.addAlphaLevel(this.bottomHighlight);
    }

    public void addCell(int i) {
        // Cell ids run on across rows, e.g. row 2 with cellCount 8 gives cell 3 the id 19.
        int base = this.index * this.cellCount;
        this.cells[i] = new CellStrip(i + base, this.sizes[i], this.offsets[i], this.mirrored, this.cellPaint, this.whitePaint, this.fillPaint, this.selectPaint, this.hoverPaint);

        // For example, offset 2 and size 5 raise the extent to at least 7.
        if (this.extent < this.offsets[i] + this.sizes[i])
            this.extent = this.offsets[i] + this.sizes[i];

        if (this.maxSize < this.sizes[i])
            this.maxSize = this.sizes[i];

        if (this.minOffset > this.offsets[i])
            this.minOffset = this.offsets[i];

    }

    public void deselectAll() {
        for (int i = 0; i < this.cells.length; ++i)
            this.cells[i].setActive(false);
    }

    public void draw(int levelValue, int minSize, Canvas canvas, int unitChars, int levels, int level, int totalWidth, int yOffset, int labelOffset, int totalHeight) {
        // A row whose sizes are all zero has maxSize 0 and draws nothing.
        if (this.maxSize != 0) {
            int cell;
            int shift;
            int end;
            if (this.mirrored) {
                // Outline lines span the row from the smallest offset to the extent, e.g.
                // levelValue 20, minOffset 1, extent 6 and margin 5 give x from -15 to -120 when
                // mirrored.
                if (totalHeight < MapView.CELL_LEVEL) {
                    end = levelValue * this.extent;
                    shift = levelValue * this.minOffset;
                    // Drawing at half the stroke width keeps the thick top line inside the row.
                    if (this.drawBorder)
                        canvas.drawLine(this.margin - shift, this.linePaint.getStrokeWidth() / 2, -end, this.linePaint.getStrokeWidth() / 2, this.linePaint);

                    canvas.drawLine(this.margin - shift, minSize, -end, minSize, this.linePaint);
                }

                if (this.topHighlight.isActive()) {
                    canvas.save();


                    // One separator below each cell except the last, at y = (cell + 1) *
                    // (unitChars + levels); zero-size cells get none, and the zero-offset branch
                    // equals the general one with shift 0.
                    for (cell = 0; cell < this.cells.length - 1; ++cell) {
                        canvas.translate(0.0F, unitChars + levels);
                        if (this.sizes[cell] != 0)
                            if (this.offsets[cell] != 0) {
                                shift = this.offsets[cell] * levelValue;
                                end = this.sizes[cell] * levelValue + shift;
                                canvas.drawLine(this.margin - shift, 0.0F, -end, 0.0F, this.thinPaint);
                            } else {
                                end = this.sizes[cell] * levelValue;
                                canvas.drawLine(this.margin, 0.0F, -end, 0.0F, this.thinPaint);
                            }
                    }

                    canvas.restore();
                }

                if (this.bottomHighlight.isActive()) {
                    canvas.save();


                    // save and restore leave the canvas at the row top, so the caller's per-row
                    // translation still lines up.
                    for (cell = 0; cell < this.cells.length; ++cell) {
                        if (this.offsets[cell] != 0) {
                            shift = this.offsets[cell] * levelValue;
                            end = shift + this.sizes[cell] * levelValue;
                            // Cells get end as a positive value, while the outline uses -end; each
                            // CellStrip was built with the mirrored flag.
                            this.cells[cell].draw(levelValue, this.margin - shift, canvas, levels, level, totalWidth, unitChars, yOffset, labelOffset, end);
                        } else {
                            end = levelValue * this.sizes[cell];
                            this.cells[cell].draw(levelValue, this.margin, canvas, levels, level, totalWidth, unitChars, yOffset, labelOffset, end);
                        }

                        canvas.translate(0.0F, unitChars + levels);
                    }

                    canvas.restore();
                }
            } else {
                // Same as the mirrored branch with x negated, e.g. levelValue 20, minOffset 1,
                // extent 6 and margin 5 give x from 15 to 120.
                if (totalHeight < MapView.CELL_LEVEL) {
                    end = levelValue * this.extent;
                    shift = levelValue * this.minOffset;
                    if (this.drawBorder)
                        canvas.drawLine(-this.margin + shift, this.linePaint.getStrokeWidth() / 2, end, this.linePaint.getStrokeWidth() / 2, this.linePaint);

                    canvas.drawLine(-this.margin + shift, minSize, end, minSize, this.linePaint);
                }

                if (this.topHighlight.isActive()) {
                    canvas.save();


                    for (cell = 0; cell < this.cells.length - 1; ++cell) {
                        canvas.translate(0.0F, unitChars + levels);
                        if (this.sizes[cell] != 0)
                            if (this.offsets[cell] != 0) {
                                shift = this.offsets[cell] * levelValue;
                                end = this.sizes[cell] * levelValue + shift;
                                canvas.drawLine(-this.margin + shift, 0.0F, end, 0.0F, this.thinPaint);
                            } else {
                                end = this.sizes[cell] * levelValue;
                                canvas.drawLine(-this.margin, 0.0F, end, 0.0F, this.thinPaint);
                            }
                    }

                    canvas.restore();
                }

                if (this.bottomHighlight.isActive()) {
                    canvas.save();


                    for (cell = 0; cell < this.cells.length; ++cell) {
                        if (this.offsets[cell] != 0) {
                            shift = this.offsets[cell] * levelValue;
                            end = shift + this.sizes[cell] * levelValue;
                            this.cells[cell].draw(levelValue, -this.margin + shift, canvas, levels, level, totalWidth, unitChars, yOffset, labelOffset, end);
                        } else {
                            end = levelValue * this.sizes[cell];
                            this.cells[cell].draw(levelValue, -this.margin, canvas, levels, level, totalWidth, unitChars, yOffset, labelOffset, end);
                        }

                        canvas.translate(0.0F, unitChars + levels);
                    }

                    canvas.restore();
                }
            }

        }
    }

    public void collectHits(int minX, int minY, int maxX, int maxY, int levelWidth, int width, int pitch, int yOffset, int roundW, int cellHeight, ArrayList<MapItem> arrayList) {
        // Uses the same shifts as hitTest, so both tests agree on cell coordinates.
        minY -= yOffset;
        maxY -= yOffset;
        if (this.mirrored) {
            minX += this.margin;
            maxX += this.margin;
        } else {
            minX -= this.margin;
            maxX -= this.margin;
        }

        for (int i = 0; i < this.cells.length; ++i) {
            int cellPos = pitch * i;
            // A cell is queried only if its whole band lies strictly inside the y range, e.g.
            // pitch 80, cellHeight 50 and a relative range 10..170 match cell 1 (80..130) only.
            if (minY < cellPos && maxY > cellPos + cellHeight) {
                ArrayList<MapItem> cellHits = new ArrayList<MapItem>();
                this.cells[i].collectHits(minX, maxX, levelWidth, roundW, cellHits);

                for (MapItem trigger : cellHits) {
                    // The item's row holds the cell index within this PlotRow; the board row is
                    // stored by the caller.
                    trigger.setRow(i);
                    arrayList.add(trigger);
                }
            }
        }

    }

    public int getExtent() {
        return this.extent;
    }

    public boolean hitTest(int deltaX, int deltaY, int levelWidth, int pitch, int yOffset, int roundW, int cellHeight, MapItem trigger) {
        int cellIndex = -1;
        // For example, deltaY 50 and yOffset 30 give 20, which falls in cell 0 when pitch is 80
        // and cellHeight 50; points in the gap between cellHeight and the next pitch hit no cell.
        int relCellY = deltaY - yOffset;

        for (int cell = 0; cell < this.cells.length; ++cell) {
            int cellTop = pitch * cell;
            if (cellTop < relCellY && relCellY < cellTop + cellHeight) {
                cellIndex = cell;
                break;
            }
        }

        if (cellIndex != -1) {
            if (trigger != null)
                trigger.setRow(cellIndex);

            int relCellX;
            // Removes the margin, which draw applies as +margin when mirrored and -margin
            // otherwise.
            if (this.mirrored) {
                relCellX = deltaX + this.margin;
            } else {
                relCellX = deltaX - this.margin;
            }

            return this.cells[cellIndex].hitTest(relCellX, levelWidth, roundW, this.dragging, trigger);
        } else {
            return false;
        }
    }

    public void selectAll() {
        for (int i = 0; i < this.cells.length; ++i)
            this.cells[i].setActive(true);
    }

    public void updateCell(MapItem trigger) {
        // The trigger's row must be a valid cell index of this row.
        this.cells[trigger.getRow()].updateState(trigger);
    }

    public void refreshCell(MapItem trigger) {
        // Visible items update the cell's full state; others only set whether it is active, from
        // isSelected.
        if (trigger.isVisible())
            this.updateCell(trigger);
        else
            this.cells[trigger.getRow()].setActive(trigger.isSelected());
    }
}
