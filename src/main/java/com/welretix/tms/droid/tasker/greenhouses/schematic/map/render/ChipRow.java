/*
 * Draws a row of chips numbered 1 to count, and marks a chip checked when a matching visible
 * selection arrives from the map view. The constructor builds the shared paints, registers the row
 * with the host as a selection listener, and hands the paints to a fade level that it also
 * registers with the host. draw paints the chips only while that level reports itself active. Chip
 * columns in selections index the chip array directly, starting at 0.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.welretix.tms.droid.tasker.greenhouses.schematic.map.MapView;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.animation.AlphaLevel;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.LabelStyle;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.selection.SelectionListener;

import app.camera.capture.DisplayUtils;

import java.util.ArrayList;

public class ChipRow extends BlankLayer implements SelectionListener {

    private final int rowId;
    private final int startX;
    private final int startY;
    private final int count;
    private final float scale;
    private final LabelCell[] cells;
    private final int step;
    private final TextPaint titlePaint;
    private final TextPaint valuePaint;
    private final Paint fillPaint;
    private final Paint accentPaint;
    private final boolean reversed;
    private final AlphaLevel legend;

    public ChipRow(int id, int width, int height, boolean reversed, float ratio, float scale, int count, LabelStyle style, MapView host) {
        rowId = id;
        // A reversed row starts maxWidth to the left of width and lays its chips leftward;
        // otherwise it starts maxWidth to the right.
        startX = reversed ? width - style.maxWidth : width + style.maxWidth;
        startY = height;
        this.count = count;
        this.reversed = reversed;
        this.scale = scale;
        host.addSelectionListener(this);
        step = style.cellHeight;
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
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(style.fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        accentPaint = new Paint();
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(style.lineSpacing);
        accentPaint.setStyle(Paint.Style.FILL);
        {
            Rect bounds = new Rect();
            String text = "Text";
            titlePaint.getTextBounds(text, 0, text.length(), bounds);
            int textHalf = (int) (Math.abs(bounds.height()) / 2f);
            cells = new LabelCell[count];
            for (int tag = 0; tag < cells.length; tag++) {
                // Tags are shown 1-based while the array index stays 0-based.
                cells[tag] = new LabelCell("" + (tag + 1), step, titlePaint, valuePaint, fillPaint, accentPaint, textHalf, reversed);
            }
        }
        // The fade level gets the host's fade duration and all four paints; draw checks isActive
        // on it before painting anything.
        this.legend = new AlphaLevel(MapView.FADE_DURATION, 0, 0xFF, 0, false, titlePaint, valuePaint, fillPaint, accentPaint);
        host.addAlphaLevel(this.legend);
    }

    @Override
    public void draw(int width, int tileSize, Canvas canvas, int zoomLevel) {
        if (legend.isActive()) {
            // Chip width is 60% of the scaled tile, truncated twice: tile 100 at scale 1.5 gives
            // 150, then 90.
            int size = (int) ((int) (tileSize * scale) * 0.6f);
            canvas.save();
            canvas.translate(startX, startY);
            for (int tag = 0; tag < count; tag++) {
                cells[tag].draw(canvas, size);
                // Each following chip is offset by the width argument, leftward when reversed.
                canvas.translate(reversed ? -width : width, 0);
            }
            canvas.restore();
        }
    }

    @Override
    public void onSelectionChanged(MapItem selected, ArrayList<MapItem> original) {
        if (selected != null) {
            // Only visible items of this row's type are applied, and their column must lie in
            // 0..count-1.
            if (selected.isVisible() && selected.getType() == rowId) {
                setCellChecked(selected.getColumn(), selected.isSelected());
            }
        }
    }

    public void setCellChecked(int column, boolean checked) {
        cells[column].setChecked(checked);
    }

}
