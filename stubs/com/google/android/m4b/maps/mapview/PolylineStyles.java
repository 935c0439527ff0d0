// Plain stand-in of an absent map SDK class: puts a polyline's cap styles on its first and last stroke.
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.gesture.PolylineItem;
import com.google.android.m4b.maps.streetview.StrokeStyle;

import java.util.List;

final class PolylineStyles {
    static void applyStartStyle(List<PolylineItem> strokes, StrokeStyle style) {
        if (!strokes.isEmpty()) {
            strokes.get(0).setStartStyle(style);
        }
    }

    static void applyEndStyle(List<PolylineItem> strokes, StrokeStyle style) {
        if (!strokes.isEmpty()) {
            strokes.get(strokes.size() - 1).setEndStyle(style);
        }
    }
}
