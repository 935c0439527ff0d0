/*
 * Fixes every x position for the label, value texts and icons in the constructor, so draw only
 * chooses paints and moves the canvas. The selected flag picks the header paints, and one checked
 * flag per value picks that value's text paint. Value slots are indexed in step with the values
 * array. The caller supplies the band heights, the vertical step and whether the value column
 * shows.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

/**
 * Draws a header row with a label and, beneath it, one subcell per value with
 * its text and icons.
 */
public class ScheduleCell {
    final private int width;
    final private int textBaseline;
    final private String label;
    final private int labelX;
    final private TextPaint textPaint;
    final private TextPaint checkedTextPaint;
    final private Paint fillPaint;
    final private Paint checkedFillPaint;
    final private String[] values;
    final private int[] valueX;
    final private int valueBaseline;
    final private TextPaint valuePaint;
    final private TextPaint checkedValuePaint;
    final private boolean[] checkedFlags;
    final private Bitmap icon;
    final private int[] iconX;
    final private Bitmap checkedIcon;
    final private Rect iconSource;
    final private Rect iconDest;

    private boolean selected;


    public ScheduleCell(String label, int tileSize, String[] values, int[] padding, int width
            , TextPaint textPaint
            , TextPaint checkedTextPaint
            , Paint fillPaint
            , Paint checkedFillPaint
            , int textBaseline
            , TextPaint valuePaint
            , TextPaint checkedValuePaint
            , int valueBaseline
            , Bitmap icon
            , Bitmap checkedIcon
            , Rect iconSource
            , Rect iconDest) {
        this.label = label;
        this.width = tileSize;
        // The label is centred across tileSize: a tile of 80 and a label 30 wide give labelX 25.
        this.labelX = (int) ((tileSize - textPaint.measureText(label)) / 2f);
        this.textPaint = textPaint;
        this.checkedTextPaint = checkedTextPaint;
        this.valuePaint = valuePaint;
        this.checkedValuePaint = checkedValuePaint;
        this.fillPaint = fillPaint;
        this.checkedFillPaint = checkedFillPaint;
        this.textBaseline = textBaseline;
        this.valueBaseline = valueBaseline;
        this.values = values;
        // Positions are sized by padding and flags by values; ScheduleGrid builds padding with one
        // entry per value, so the indexes line up.
        this.valueX = new int[padding.length];
        this.iconX = new int[padding.length];
        this.icon = icon;
        this.checkedIcon = checkedIcon;
        this.iconSource = iconSource;
        this.iconDest = iconDest;
        int iconW = icon.getWidth();
        for (int x = 0; x < padding.length; x++) {
            // Each value is centred in the width argument using its measured width from padding,
            // e.g. width 120 and text 40 give 40. Every icon shares one centred x.
            this.valueX[x] = (width - padding[x]) / 2;
            this.iconX[x] = (width - iconW) / 2;
        }
        // Every value starts unchecked.
        checkedFlags = new boolean[values.length];
    }

    /**
     * textSize is the header band's height, padding shifts the value column sideways, yOff is the
     * vertical step between values, and rounded decides whether the value column is drawn at all.
     */
    public void draw(int textSize, int tileSize, int capSize, int bottom, int padding, int yOff, boolean rounded, Canvas canvas) {
        if (selected) {
            canvas.drawRect(0, 0, width, textSize, checkedFillPaint);
            canvas.drawText(label, labelX, textBaseline + (textSize / 2), checkedTextPaint);
        } else {
            canvas.drawRect(0, 0, width, textSize, fillPaint);
            canvas.drawText(label, labelX, textBaseline + (textSize / 2), textPaint);
        }
        if (rounded) {
            canvas.save();
            canvas.translate(padding, tileSize);
            for (int s = 0; s < values.length; s++) {
                // A null value leaves its slot blank, but the translate still runs so later values
                // keep their own rows.
                if (values[s] != null) {
                    canvas.drawText(values[s], valueX[s], valueBaseline + (bottom / 2), checkedFlags[s] ? checkedValuePaint : valuePaint);
                    // ScheduleGrid passes one shared Rect as iconDest to every cell, so this write
                    // sets its top for all of them.
                    iconDest.top = -capSize;
                    canvas.drawBitmap(checkedIcon, iconSource, iconDest, valuePaint);
                    canvas.drawBitmap(icon, iconX[s], -(icon.getHeight() + tileSize) / 2, valuePaint);
                }
                canvas.translate(0, yOff);
            }
            canvas.restore();
        }
    }

    public String[] getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public void setChecked(int column, boolean checked) {
        checkedFlags[column] = checked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
