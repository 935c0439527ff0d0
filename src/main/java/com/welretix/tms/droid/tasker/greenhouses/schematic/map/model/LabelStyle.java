package com.welretix.tms.droid.tasker.greenhouses.schematic.map.model;

import app.camera.capture.DisplayUtils;

public class LabelStyle {
    public final int textColor;
    public final int textSize;
    public  final int iconSize;
    public final int markerColor;
    public final int checkedTitleColor;
    public final int maxWidth;
    public final int minWidth;
    public final int titleColor;
    public final boolean wrapText;
    public final int iconRes;
    public final int arrowIconRes;
    public final int lineSpacing;
    public final int fillColor;
    public final int valueColor;
    public final int titleTextSize;
    public final int checkedValueColor;
    public final int valueTextSize;
    public final int iconBitmapSize;
    public final String[] labels;

    /**
     * Mixed units: textSize, maxWidth, minWidth, lineSpacing and iconBitmapSize are converted from
     * dp; titleTextSize and valueTextSize from sp; the colours and iconSize are kept as given.
     */
    public LabelStyle(int textColor, int textSize, int maxWidth, int minWidth, int iconSize, int markerColor, int fillColor,  int lineSpacing, boolean wrapText, int titleColor, int checkedTitleColor, int titleTextSize, int valueColor, int checkedValueColor, int valueTextSize, int iconRes, int arrowIconRes, int iconBitmapSize, String[] labels) {
        this.textColor = textColor;
        this.textSize = DisplayUtils.dpToPx(textSize);
        this.maxWidth = DisplayUtils.dpToPx(maxWidth);
        this.minWidth = DisplayUtils.dpToPx(minWidth);
        this.iconSize = iconSize;
        this.markerColor = markerColor;
        this.fillColor = fillColor;
        this.lineSpacing = DisplayUtils.dpToPx(lineSpacing);
        this.wrapText = wrapText;
        this.titleColor = titleColor;
        this.checkedTitleColor = checkedTitleColor;
        this.titleTextSize = DisplayUtils.spToPx(titleTextSize);
        this.valueColor = valueColor;
        this.checkedValueColor = checkedValueColor;
        this.valueTextSize = DisplayUtils.spToPx(valueTextSize);
        this.iconRes = iconRes;
        this.arrowIconRes = arrowIconRes;
        this.iconBitmapSize = DisplayUtils.dpToPx(iconBitmapSize);
        // The array is kept by reference, so later changes by the caller show through.
        this.labels = labels;
    }

}
