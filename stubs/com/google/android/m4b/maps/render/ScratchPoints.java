// Plain stand-in of an absent map SDK class: scratch corner points for one thread.
package com.google.android.m4b.maps.render;

import com.google.android.m4b.maps.geometry.Point2;

public final class ScratchPoints {
    public final Point2 cornerA = new Point2();
    public final Point2 cornerB = new Point2();
    public final Point2 cornerC = new Point2();
    public final Point2 cornerD = new Point2();
    public final Point2 tempE = new Point2();
    public final Point2 tempF = new Point2();
}
