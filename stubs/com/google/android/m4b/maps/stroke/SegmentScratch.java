// Plain stand-in of an absent map SDK class: scratch vectors for a cap, with the arc's vertex generator.
package com.google.android.m4b.maps.stroke;

import com.google.android.m4b.maps.geometry.Vector2D;

final class SegmentScratch {
    final Vector2D shift = new Vector2D();
    final Vector2D vector = new Vector2D();
    final CircleVertexGenerator arcScratch = new CircleVertexGenerator();
}
