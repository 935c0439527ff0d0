package com.welretix.tms.droid.tasker.greenhouses.schematic.map.model;

import app.camera.capture.DisplayUtils;

public class LabelStyle {
    public final int textColor;
    public final int textSize;
    public  final int iconSize;
    public final int padding;
    public final int alignment;
    public final int maxWidth;
    public final int minWidth;
    public final int maxLines;
    public final boolean wrapText;
    public final int lineCount;
    public final int ellipsize;
    public final int lineSpacing;
    public final int gravity;
    public final int marginStart;
    public final int marginTop;
    public final int marginEnd;
    public final int marginBottom;
    public final int cornerRadius;
    public final String[] labels;

    /**
     * Mixed units: textSize, maxWidth, minWidth, lineSpacing and cornerRadius are converted from
     * dp; marginTop and marginBottom (the text sizes) from sp; the other margins, padding and iconSize are kept as
     * given.
     */
    public LabelStyle(int textColor, int textSize, int maxWidth, int minWidth, int iconSize, int padding, int gravity,  int lineSpacing, boolean wrapText, int maxLines, int alignment, int marginTop, int marginStart, int marginEnd, int marginBottom, int lineCount, int ellipsize, int cornerRadius, String[] labels) {
        this.textColor = textColor;
        this.textSize = DisplayUtils.dpToPx(textSize);
        this.maxWidth = DisplayUtils.dpToPx(maxWidth);
        this.minWidth = DisplayUtils.dpToPx(minWidth);
        this.iconSize = iconSize;
        this.padding = padding;
        this.gravity = gravity;
        this.lineSpacing = DisplayUtils.dpToPx(lineSpacing);
        this.wrapText = wrapText;
        this.maxLines = maxLines;
        this.alignment = alignment;
        this.marginTop = DisplayUtils.spToPx(marginTop);
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
        this.marginBottom = DisplayUtils.spToPx(marginBottom);
        this.lineCount = lineCount;
        this.ellipsize = ellipsize;
        this.cornerRadius = DisplayUtils.dpToPx(cornerRadius);
        // The array is kept by reference, so later changes by the caller show through.
        this.labels = labels;
    }

}
