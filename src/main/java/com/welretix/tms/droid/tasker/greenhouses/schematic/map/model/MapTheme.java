package com.welretix.tms.droid.tasker.greenhouses.schematic.map.model;

import app.camera.capture.DisplayUtils;

public class MapTheme {
    /**
     * 3 dp in pixels; ScaleInfo also uses it as the unit for its widths and offsets.
     */
    public static final float DEFAULT_STROKE_WIDTH = DisplayUtils.dpToPx(3f);

    public final SeriesData primaryData;
    public final SeriesData secondaryData;
    public final SizeScheme metrics;
    public final ScaleInfo scale;
    public final LabelStyle titleStyle;
    public final LabelStyle labelStyle;
    public final LabelStyle valueStyle;

    public MapTheme(ScaleInfo scale, SeriesData primaryData, SeriesData secondaryData, SizeScheme metrics, LabelStyle titleStyle, LabelStyle labelStyle, LabelStyle valueStyle) {
        this.primaryData = primaryData;
        this.secondaryData = secondaryData;
        this.metrics = metrics;
        this.scale = scale;
        this.titleStyle = titleStyle;
        this.labelStyle = labelStyle;
        this.valueStyle = valueStyle;
    }
}
