// Plain stand-in of an absent map SDK class: decides whether a map gesture is handled.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.geometry.Point2;

public interface GestureGate {
    boolean canHandleClick(Point2 position);

    boolean canHandleLongClick(Point2 position);
}
