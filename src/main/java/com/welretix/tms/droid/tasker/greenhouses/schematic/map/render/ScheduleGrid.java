/*
 * Builds a vertical column of ScheduleCells, one per row of the series names, and draws the rows
 * stacked one tile apart. A tap on a row selects it or deselects it. A selection reports row
 * changes to an optional IndexChangeListener. When the host is locked, it also sends the host a
 * pair of MapItems spanning that row's occupied range on the matching board. As a selection
 * listener, it clears its own row on any outside change and copies checked states into the cells
 * whose type matches columnIndex.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.welretix.tms.droid.tasker.greenhouses.schematic.map.MapView;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.animation.AlphaLevel;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.LabelStyle;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.SeriesData;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.selection.IndexChangeListener;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.selection.SelectionListener;

import app.camera.capture.DisplayUtils;

import java.util.ArrayList;

public class ScheduleGrid extends BlankLayer implements SelectionListener {

    /**
     * Rows drawn and hit-tested come from count, while cells has one entry per series row, so
     * cells must hold at least rowCount entries.
     */
    final private int rowCount;
    /**
     * Matched against MapItem types in selections, and used to find the board for this column.
     */
    final private int columnIndex;
    final private int cellSpan;
    final private int startX;
    final private int startY;
    final private int cellWidth;
    final private int bottomMargin;

    final private boolean reversed;

    final private ScheduleCell[] cells;
    final private AlphaLevel legend;
    final private TextPaint titlePaint;
    final private TextPaint valuePaint;
    final private TextPaint labelPaint;
    final private TextPaint subLabelPaint;
    final private Paint fillPaint;
    final private Paint accentPaint;
    final private MapView host;
    private boolean showMarker;
    private int markerRadius;
    private int markerX;
    private Paint markerPaint;
    private final Rect leftBounds;
    private Bitmap leftIcon;
    private final Rect rightBounds;
    private Bitmap rightIcon;
    /**
     * Index of the selected row, or -1 when no row is selected.
     */
    private int selectedRow = -1;
    /**
     * The list last handed to host.setSelection, compared by identity in onSelectionChanged.
     */
    private ArrayList<MapItem> selectedItems;
    private final float startScale;
    private final float endScale;

    private IndexChangeListener listener;

    public ScheduleGrid(int colId, int count, int startX, int startY, boolean reversed, float endScale, float startScale, LabelStyle style, SeriesData series, MapView host) {
        columnIndex = colId;
        this.startX = startX;
        this.startY = startY;
        cellWidth = style.maxWidth;
        this.reversed = reversed;
        rowCount = count;
        this.host = host;
        host.addSelectionListener(this);
        this.startScale = startScale;
        this.endScale = endScale;
        cellSpan = style.columnWidth;
        bottomMargin = style.bottomMargin;
        showMarker = style.showMarkers;
        // The marker paint and radius exist only when showMarkers is set. Every use is guarded by
        // showMarker.
        if (showMarker) {
            markerRadius = style.iconSize;
            markerX = cellSpan / 2;
            markerPaint = new Paint();
            markerPaint.setColor(style.markerColor);
            markerPaint.setAntiAlias(true);
            markerPaint.setStyle(Paint.Style.FILL);
        }
        titlePaint = new TextPaint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(style.titleColor);
        titlePaint.setTextSize(style.titleTextSize);
        titlePaint.setTypeface(DisplayUtils.getRegularTypeface());
        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(style.checkedTitleColor);
        valuePaint.setTextSize(style.titleTextSize);
        valuePaint.setTypeface(DisplayUtils.getRegularTypeface());
        labelPaint = new TextPaint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(style.valueColor);
        labelPaint.setTextSize(style.valueTextSize);
        labelPaint.setTypeface(DisplayUtils.getRegularTypeface());
        subLabelPaint = new TextPaint();
        subLabelPaint.setAntiAlias(true);
        subLabelPaint.setColor(style.checkedValueColor);
        subLabelPaint.setTextSize(style.valueTextSize);
        subLabelPaint.setTypeface(DisplayUtils.getRegularTypeface());
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(style.fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        accentPaint = new Paint();
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(style.lineSpacing);
        accentPaint.setStyle(Paint.Style.FILL);
        int halfTitle;
        int halfLabel;
        {
            Rect bounds = new Rect();
            String text = "Text";
            titlePaint.getTextBounds(text, 0, text.length(), bounds);
            halfTitle = (int) (Math.abs(bounds.height()) / 2f);
            bounds = new Rect();
            labelPaint.getTextBounds(text, 0, text.length(), bounds);
            halfLabel = (int) (Math.abs(bounds.height()) / 2f);
        }
        leftIcon = DisplayUtils.drawableToBitmap(style.iconRes, style.iconBitmapSize, style.iconBitmapSize);
        rightIcon = DisplayUtils.drawableToBitmap(style.arrowIconRes, style.iconBitmapSize, style.iconBitmapSize);
        // Source rect covering the whole icon; both icons are built at iconBitmapSize, so either
        // one's size fits.
        leftBounds = new Rect(0, 0, rightIcon.getWidth(), rightIcon.getHeight());
        // Destination rect for the second icon, stretching 20% past cellWidth on one side. Its top
        // is rewritten by each cell, and its bottom is rewritten on each draw.
        rightBounds = reversed ?
                new Rect(-(int) (cellWidth * 0.2f), 0, cellWidth, -bottomMargin) :
                new Rect(0, 0, (int) (cellWidth * 1.2f), -bottomMargin);
        String[][] timing = series.names;
        // One cell per series row, labelled from style.labels at the same index, so labels must be
        // at least as long as names.
        cells = new ScheduleCell[timing.length];
        for (int row = 0; row < timing.length; row++) {
            String[] value = timing[row];
            int[] pad = new int[value.length];
            for (int col = 0; col < value.length; col++) {
                if (value[col] != null) {
                    // Null values keep a width of 0; ScheduleCell skips drawing them.
                    pad[col] = (int) labelPaint.measureText(value[col]);
                }
            }
            cells[row] = new ScheduleCell(style.labels[row], cellSpan, value, pad, cellWidth
                    , titlePaint
                    , valuePaint
                    , fillPaint
                    , accentPaint
                    , halfTitle

                    , labelPaint
                    , subLabelPaint
                    , halfLabel
                    , leftIcon
                    , rightIcon
                    , leftBounds
                    , rightBounds
            );
        }
        // A fade level over the two value paints; draw passes its active state to the cells as the
        // flag that shows their value columns.
        this.legend = new AlphaLevel(MapView.FADE_DURATION, 0, 0xFF, 0, false, labelPaint, subLabelPaint);
        host.addAlphaLevel(this.legend);
    }

    /**
     * Selects row index: while the host is locked, this builds the selection and marks the cell.
     * It always tells the host the row was tapped, even when no selection is made.
     */
    private void selectCell(int index) {
        if (host.isLocked()) {
            MapItem origin = new MapItem();
            BoardLayer board = host.findBoard(columnIndex);
            PlotRow row;
            // origin and destination span the occupied range of the row
            {
                origin.setData(this);
                origin.setType(columnIndex);
                origin.setSize(index);
                row = board.getRow(index);
                // The leftmost occupied column is the smallest row offset; with no offsets it
                // stays Integer.MAX_VALUE.
                int minOffset = Integer.MAX_VALUE;
                for (int c = 0; c < row.offsets.length; c++) {
                    if (minOffset > row.offsets[c]) {
                        minOffset = row.offsets[c];
                    }
                }
                // The first sub-row with a non-zero size, or 0 when all sizes are zero.
                int minRow = 0;
                for (int r = 0; r < row.sizes.length; r++) {
                    if (row.sizes[r] != 0) {
                        minRow = r;
                        break;
                    }
                }
                origin.setRow(minRow);
                origin.setColumn(minOffset);
                origin.setLabel(getLabel(index));
                origin.setVisible(false);
                origin.setSelected(true);
            }
            MapItem destination = new MapItem();
            {
                destination.setType(columnIndex);
                destination.setSize(index);
                // The last sub-row with a non-zero size, found by scanning downward, or 0 when
                // none exists.
                int maxRow = 0;
                for (int r = row.sizes.length - 1; r > -1; r--) {
                    if (row.sizes[r] != 0) {
                        maxRow = r;
                        break;
                    }
                }
                destination.setRow(maxRow);
                // The last column covered by the row's extent.
                destination.setColumn(row.getExtent() - 1);
                destination.setVisible(false);
                destination.setSelected(true);
            }
            // selectedItems is set before host.setSelection, so if a callback hands this same list
            // back as original, onSelectionChanged returns early and does not clear the row just
            // selected.
            selectedItems = new ArrayList<>();
            selectedItems.add(origin);
            selectedItems.add(destination);
            host.setSelection(selectedItems);
            cells[index].setSelected(true);
            if (listener != null) listener.onIndexAdded(index);
            selectedRow = index;
        }
        host.onRowTapped(columnIndex, index);
    }

    @Override
    public void draw(int width, int tileSize, Canvas canvas, int zoomLevel) {
        canvas.save();
        // In reversed mode the origin moves right by cellWidth, matching the shift that hitTest
        // removes.
        canvas.translate(reversed ? startX + cellWidth : startX, startY);
        // Example with tile 100, endScale 0.5 and startScale 0.3: h = 50, colorTileSize = 30,
        // colorBottom = 80, cap = 3, so each cell gets capSize 27 and a value step of 80.
        int h = (int) (tileSize * endScale);
        int colorTileSize = (int) (tileSize * startScale);
        int colorBottom = h + colorTileSize;
        int colorCapHeight = (int) (colorTileSize * 0.1f);
        boolean legendVisible = legend.isActive();
        // The shared icon rect's bottom is reset to the cap height each frame, overriding the
        // -bottomMargin set at construction.
        rightBounds.bottom = -colorCapHeight;
        for (int row = 0; row < rowCount; row++) {
            ScheduleCell cell = cells[row];
            cell.draw(tileSize - bottomMargin, colorTileSize, colorTileSize - colorCapHeight, h
                    , reversed ? -cellWidth : cellSpan, colorBottom, legendVisible, canvas);
            // A marker sits at the top edge of each row.
            if (showMarker) {
                canvas.drawCircle(markerX, 0, markerRadius, markerPaint);
            }
            canvas.translate(0, tileSize);
        }
        // A last marker closes the bottom edge, so rowCount + 1 markers are drawn in all.
        if (showMarker) {
            canvas.drawCircle(markerX, 0, markerRadius, markerPaint);
        }
        canvas.restore();
    }

    @Override
    public void onSelectionChanged(MapItem selected, ArrayList<MapItem> original) {
        // This grid's own selection list coming back is ignored, so its row stays selected.
        if (selectedItems == original) return;
        // Any other selection change drops the selected row.
        clearSelection();
        if (selected != null && selected.getType() == columnIndex) {
            // A matching item's size names the cell and its row names the value slot, the same
            // layout selectCell gives its origin item.
            setValueState(selected.getSize(), selected.getRow(), selected.isSelected());
        }
    }

    @Override
    public boolean hitTest(int x, int y, int width, int tileSize, MapItem item) {
        // The width argument is unused; only startX, cellSpan and the tile height bound the hit
        // area.
        if (reversed) {
            x -= cellWidth;
        }
        if ((startX < x) && (x < startX + cellSpan)) {
            y -= startY;
            if ((y > 0) && (y < rowCount * tileSize)) {
                // Rows are tileSize tall from startY: with tile 100, a relative y of 250 gives row
                // 2.
                int row = y / tileSize;
                // Tapping the selected row again deselects it; tapping another row clears the old
                // one before selecting the new one.
                if (row == selectedRow) clearSelection();
                else {
                    if (selectedRow != -1) clearSelection();
                    selectCell(row);
                }
                // A tap inside the column is consumed whether it selects or deselects.
                return true;
            }
        }
        return false;
    }

    public void clearSelection() {
        // With nothing selected this does nothing, so the listener hears only real removals.
        if (selectedRow != -1) {
            cells[selectedRow].setSelected(false);
            if (listener != null) listener.onIndexRemoved(selectedRow);
            selectedRow = -1;
        }
    }

    public String getLabel(int index) {
        return cells[index].getLabel();
    }

    public String[] getValues(int index) {
        return cells[index].getValues();
    }

    public void setValueState(int index, int column, boolean checked) {
        cells[index].setChecked(column, checked);
    }

    /**
     * Holds one listener, replacing any earlier one; null stops notifications.
     */
    public void setSelectionListener(IndexChangeListener listener) {
        this.listener = listener;
    }
}
