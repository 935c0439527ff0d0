package com.welretix.tms.droid.tasker.greenhouses.schematic.map.model;

import app.camera.capture.DisplayUtils;

public class SeriesData {

    public final int rowCount;
    public final String[][] names;
    public final int padding;
    public final int lineColor;
    public final int cellColor;
    public final int fillColor;
    public final int evenRowColor;
    public final int oddRowColor;
    public final int selectedColor;
    public final int[][] values;
    public final int[][] offsets;
    private int maxTotal = 0;

    /**
     * values and offsets must be arrays of the same shape; a shorter offsets row throws
     * ArrayIndexOutOfBoundsException. Arrays are kept by reference.
     */
    public SeriesData(String[][] valueLabels, int[][] values, int[][] offsets, int padding, int lineColor, int cellColor, int fillColor, int evenRowColor, int oddRowColor, int selectedColor) {
        this.rowCount = values.length;
        this.names = valueLabels;
        this.padding = DisplayUtils.dpToPx(padding);
        this.lineColor = lineColor;
        this.cellColor = cellColor;
        this.fillColor = fillColor;
        this.evenRowColor = evenRowColor;
        this.selectedColor = selectedColor;
        this.oddRowColor = oddRowColor;
        this.values = values;
        this.offsets = offsets;
        // maxTotal is the largest value + offset over all cells, computed once here. Example:
        // cells (3+2) and (4+4) give 8. It stays 0 when empty or when every sum is 0 or less.
        for (int index = 0; index < values.length; index++) {
            int rowOffsets[] = offsets[index];
            int[] val = values[index];
            for (int i = 0; i < val.length; i++) {
                if ((val[i] + rowOffsets[i]) > maxTotal) {
                    maxTotal = val[i] + rowOffsets[i];
                }
            }
        }

    }

    public int getMaxTotal() {
        return maxTotal;
    }
}
