package com.welretix.tms.droid.tasker.greenhouses.schematic.map.model;

import app.camera.capture.DisplayUtils;

public class SizeScheme {
    public final int marginX;
    public final int marginY;
    public final int spacing;
    public final int textColor;
    public final int highlightColor;
    public final int fillColor;
    public final int strokeColor;
    public final int handleFillColor;
    public final int handleStrokeColor;
    public final int selectedStrokeColor;
    public final int strokeWidth;
    public final int labelWidth;
    public final int labelHeight;
    public final int labelOffset;
    public final int handleRadius;

    /**
     * Sizes are given in dp and stored in pixels; colours are stored unchanged. handleRadius comes
     * before strokeWidth in the argument order.
     */
    public SizeScheme(int marginX, int marginY, int spacing, int textColor, int highlightColor, int fillColor, int strokeColor, int handleFillColor, int handleStrokeColor, int selectedStrokeColor, int handleRadius, int strokeWidth, int labelWidth, int labelHeight, int labelOffset) {
        this.marginX = DisplayUtils.dpToPx(marginX);
        this.marginY = DisplayUtils.dpToPx(marginY);
        this.spacing = DisplayUtils.dpToPx(spacing);
        this.textColor = textColor;
        this.highlightColor = highlightColor;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.handleFillColor = handleFillColor;
        this.handleStrokeColor = handleStrokeColor;
        this.selectedStrokeColor = selectedStrokeColor;
        this.handleRadius = DisplayUtils.dpToPx(handleRadius);
        this.strokeWidth = DisplayUtils.dpToPx(strokeWidth);
        this.labelWidth = DisplayUtils.dpToPx(labelWidth);
        this.labelHeight = DisplayUtils.dpToPx(labelHeight);
        this.labelOffset = DisplayUtils.dpToPx(labelOffset);
    }
}
