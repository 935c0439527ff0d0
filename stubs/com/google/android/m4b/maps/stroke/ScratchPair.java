// Plain stand-in of an absent map SDK class: a scratch vector and point.
package com.google.android.m4b.maps.stroke;

import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.geometry.Vector2D;

final class ScratchPair {
    final Vector2D vector = new Vector2D();
    final Point2 point = new Point2();
}
