// Plain stand-in of an absent map SDK class: asks the map for a new frame.
package com.google.android.m4b.maps.gesture;

public interface MapRenderer {
    void requestRender(boolean now, boolean force);
}
