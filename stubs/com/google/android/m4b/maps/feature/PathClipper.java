// Plain stand-in of an absent map SDK class: cuts paths to a shape; the plain one keeps each path whole.
package com.google.android.m4b.maps.feature;

import com.google.android.m4b.maps.geometry.Polyline2;
import com.google.android.m4b.maps.geometry.Shape;

import java.util.List;

public class PathClipper {
    private final Shape shape;

    public PathClipper(Shape shape) {
        this.shape = shape;
    }

    public void clip(Polyline2 path, List<Polyline2> out) {
        out.add(path);
    }
}
