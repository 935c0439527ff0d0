/*
 * Immutable sizes and colours for the schematic map, covering the corridor, the highlight and the
 * selection rectangle's fill, stroke and handles. Every dimension argument is converted from dp to
 * pixels at construction and every colour is stored unchanged, so readers such as
 * RectSelectionLayer use the fields directly.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.model;

import app.camera.capture.DisplayUtils;

public class SizeScheme {
    public final int corridorWidth;
    public final int corridorInset;
    public final int shadowSize;
    public final int corridorColor;
    public final int highlightColor;
    public final int fillColor;
    public final int strokeColor;
    public final int handleFillColor;
    public final int handleStrokeColor;
    public final int selectedStrokeColor;
    public final int strokeWidth;
    public final int smallZoomLimit;
    public final int mediumZoomLimit;
    public final int largeZoomLimit;
    public final int handleRadius;

    /**
     * Fifteen int parameters, so swapped arguments still compile. handleRadius comes before
     * strokeWidth here, and the zoom limits come last in small, medium, large order.
     */
    public SizeScheme(int corridorWidth, int corridorInset, int shadowSize, int corridorColor, int highlightColor, int fillColor, int strokeColor, int handleFillColor, int handleStrokeColor, int selectedStrokeColor, int handleRadius, int strokeWidth, int smallZoomLimit, int mediumZoomLimit, int largeZoomLimit) {
        this.corridorWidth = DisplayUtils.dpToPx(corridorWidth);
        this.corridorInset = DisplayUtils.dpToPx(corridorInset);
        this.shadowSize = DisplayUtils.dpToPx(shadowSize);
        this.corridorColor = corridorColor;
        this.highlightColor = highlightColor;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.handleFillColor = handleFillColor;
        this.handleStrokeColor = handleStrokeColor;
        this.selectedStrokeColor = selectedStrokeColor;
        this.handleRadius = DisplayUtils.dpToPx(handleRadius);
        // Kept as an int pixel count; RectSelectionLayer passes it to Paint.setStrokeWidth for
        // every outline and handle ring.
        this.strokeWidth = DisplayUtils.dpToPx(strokeWidth);
        this.smallZoomLimit = DisplayUtils.dpToPx(smallZoomLimit);
        this.mediumZoomLimit = DisplayUtils.dpToPx(mediumZoomLimit);
        this.largeZoomLimit = DisplayUtils.dpToPx(largeZoomLimit);
    }
}
