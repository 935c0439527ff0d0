/*
 * Immutable set of sizes, colours, resource ids and label texts for drawing a labelled grid or
 * row, held three times over by MapTheme. The constructor converts the dimension arguments to
 * pixels, so every field holds its final value.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.model;

import app.camera.capture.DisplayUtils;

public class LabelStyle {
    public final int columnWidth;
    public final int cellHeight;
    public  final int iconSize;
    public final int markerColor;
    public final int checkedTitleColor;
    public final int maxWidth;
    public final int bottomMargin;
    public final int titleColor;
    public final boolean showMarkers;
    public final int iconRes;
    public final int arrowIconRes;
    public final int lineSpacing;
    public final int fillColor;
    public final int valueColor;
    public final int titleTextSize;
    public final int checkedValueColor;
    public final int valueTextSize;
    public final int iconBitmapSize;
    /**
     * Stored as the array passed in, not a copy, so later changes by the caller show through.
     */
    public final String[] labels;

    /**
     * Mixed units: cellHeight, maxWidth, bottomMargin, lineSpacing and iconBitmapSize are converted from
     * dp; titleTextSize and valueTextSize from sp; the colours, columnWidth and iconSize are kept as given.
     */
    public LabelStyle(int columnWidth, int cellHeight, int maxWidth, int bottomMargin, int iconSize, int markerColor, int fillColor,  int lineSpacing, boolean showMarkers, int titleColor, int checkedTitleColor, int titleTextSize, int valueColor, int checkedValueColor, int valueTextSize, int iconRes, int arrowIconRes, int iconBitmapSize, String[] labels) {
        // Nineteen positional arguments, all but showMarkers and labels of type int, so swapped
        // values still compile. The parameter order differs from the field order, with maxWidth
        // and bottomMargin before iconSize.
        this.columnWidth = columnWidth;
        // dpToPx is applied to the argument, so a value already in pixels would be scaled a second
        // time.
        this.cellHeight = DisplayUtils.dpToPx(cellHeight);
        this.maxWidth = DisplayUtils.dpToPx(maxWidth);
        this.bottomMargin = DisplayUtils.dpToPx(bottomMargin);
        this.iconSize = iconSize;
        this.markerColor = markerColor;
        this.fillColor = fillColor;
        this.lineSpacing = DisplayUtils.dpToPx(lineSpacing);
        this.showMarkers = showMarkers;
        this.titleColor = titleColor;
        this.checkedTitleColor = checkedTitleColor;
        this.titleTextSize = DisplayUtils.spToPx(titleTextSize);
        this.valueColor = valueColor;
        this.checkedValueColor = checkedValueColor;
        this.valueTextSize = DisplayUtils.spToPx(valueTextSize);
        this.iconRes = iconRes;
        this.arrowIconRes = arrowIconRes;
        this.iconBitmapSize = DisplayUtils.dpToPx(iconBitmapSize);
        this.labels = labels;
    }

}
