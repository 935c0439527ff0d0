// Plain stand-in of an absent map SDK class: an overlay of strokes whose areas are verified.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.area.Tileset;
import com.google.android.m4b.maps.geometry.Polyline2;

import java.util.ArrayList;
import java.util.List;

public class StrokeOverlay {
    final Object segmentLock = new Object();
    final List<Polyline2> tessellatedSegments = new ArrayList<Polyline2>();
    final List<Polyline2> sourceSegments = new ArrayList<Polyline2>();
    Tileset tileCache;
    MapRenderer listener;

    void updateDraw(boolean draw) {
    }

    void updateAreas(boolean areas) {
    }
}
