// Plain stand-in of an absent map SDK class: a stroke of a polyline as the renderer takes it, kept as given.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.geometry.Polyline2;
import com.google.android.m4b.maps.model.PatternItem;
import com.google.android.m4b.maps.streetview.StrokeStyle;

public class PolylineItem {
    private final Polyline2 line;
    private final float width;
    private final int color;
    private final int flags;
    private final PatternItem[] pattern;
    private StrokeStyle startStyle;
    private StrokeStyle endStyle;

    public PolylineItem(Polyline2 line, float width, int color, int startOffset, int endOffset, int flags,
            PatternItem[] pattern) {
        this.line = line;
        this.width = width;
        this.color = color;
        this.flags = flags;
        this.pattern = pattern;
    }

    public void setStartStyle(StrokeStyle style) {
        this.startStyle = style;
    }

    public void setEndStyle(StrokeStyle style) {
        this.endStyle = style;
    }
}
