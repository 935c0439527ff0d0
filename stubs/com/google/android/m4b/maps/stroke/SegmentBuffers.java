// Plain stand-in of an absent map SDK class: a scratch vector and point for a dot, with the dot's vertex generator.
package com.google.android.m4b.maps.stroke;

import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.geometry.Vector2D;

final class SegmentBuffers {
    final Vector2D vector = new Vector2D();
    final Point2 point = new Point2();
    final CircleVertexGenerator arcScratch = new CircleVertexGenerator();
}
