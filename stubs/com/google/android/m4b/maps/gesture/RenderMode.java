// Plain stand-in of an absent map SDK class: how the map is drawn.
package com.google.android.m4b.maps.gesture;

public enum RenderMode {
    NONE, RASTER_ONLY, NORMAL, TERRAIN, HYBRID, AMBIENT
}
