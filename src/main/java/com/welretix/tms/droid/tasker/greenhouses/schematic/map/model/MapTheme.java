/*
 * Groups the scale, two series data sets, the size scheme and three label styles into one object
 * whose references cannot be reassigned.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.model;

import app.camera.capture.DisplayUtils;

public class MapTheme {
    /**
     * Three dp in pixels, computed when the class loads; ScaleInfo uses it as the unit for its
     * width, offset and spacing.
     */
    public static final float DEFAULT_STROKE_WIDTH = DisplayUtils.dpToPx(3f);

    public final SeriesData primaryData;
    public final SeriesData secondaryData;
    public final SizeScheme metrics;
    public final ScaleInfo scale;
    public final LabelStyle leftGridStyle;
    public final LabelStyle rightGridStyle;
    public final LabelStyle chipRowStyle;

    /**
     * The scale comes first here, although it is declared fourth among the fields.
     */
    public MapTheme(ScaleInfo scale, SeriesData primaryData, SeriesData secondaryData, SizeScheme metrics, LabelStyle leftGridStyle, LabelStyle rightGridStyle, LabelStyle chipRowStyle) {
        this.primaryData = primaryData;
        this.secondaryData = secondaryData;
        this.metrics = metrics;
        this.scale = scale;
        this.leftGridStyle = leftGridStyle;
        this.rightGridStyle = rightGridStyle;
        this.chipRowStyle = chipRowStyle;
    }
}
