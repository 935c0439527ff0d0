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

    /**
     * Arguments are stored under different names: labelStyle becomes titleStyle, valueStyle
     * becomes labelStyle, valueTextSize becomes valueStyle.
     */
    public MapTheme(ScaleInfo scale, SeriesData primaryData, SeriesData secondaryData, SizeScheme sizesInfo, LabelStyle labelStyle, LabelStyle valueStyle, LabelStyle valueTextSize) {
        this.primaryData = primaryData;
        this.secondaryData = secondaryData;
        this.metrics = sizesInfo;
        this.scale = scale;
        this.titleStyle = labelStyle;
        this.labelStyle = valueStyle;
        this.valueStyle = valueTextSize;
    }
}
