/*
 * Derives a segmented scale's pixel sizes and two proportions from amounts given in units of
 * MapTheme.DEFAULT_STROKE_WIDTH.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.model;

public class ScaleInfo {
    public final int width;
    public final int segments;
    public final int offset;
    public final float spacing;
    public final float slope;
    public final float ratio;

    public ScaleInfo(int segments, float width, float offset, float spacing) {
        // Each length is multiplied by the stroke-width unit and truncated to int, spacing too,
        // even though its field is a float.
        this.width = (int) (width * MapTheme.DEFAULT_STROKE_WIDTH);
        this.segments = segments;
        this.offset = (int) (offset * MapTheme.DEFAULT_STROKE_WIDTH);
        this.spacing = (int) (spacing * MapTheme.DEFAULT_STROKE_WIDTH);
        // slope is each segment's share of the width left after the offsets, as a fraction of the
        // width. With a 9 px unit, width 10, offset 1 and 5 segments give width 90 and offset 9,
        // so slope = (90 - 45) / 5 / 90 = 0.1 and ratio = 9 / 90 = 0.1. Float division makes 0
        // segments or width a non-finite result, not an exception.
        this.slope = (float) (this.width - this.offset * this.segments) / this.segments / this.width;
        this.ratio = (float) this.offset / this.width;
    }
}
