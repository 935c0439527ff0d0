// Plain stand-in of an absent map SDK class: scratch points for one thread.
package com.google.android.m4b.maps.gl;

import com.google.android.m4b.maps.geometry.Point2;

public final class ScratchPoints {
    public final Point2 first = new Point2();
    public final Point2 second = new Point2();
    public final Point2 third = new Point2();
    public final Point2 fourth = new Point2();
    public final Point2 seventh = new Point2();
    public final Point2 eighth = new Point2();
    public final Point2 ninth = new Point2();
    public final Point2 tenth = new Point2();
}
