// Plain stand-in of an absent map SDK class: a scratch vector for a joint, with the arc's vertex generator.
package com.google.android.m4b.maps.stroke;

import com.google.android.m4b.maps.geometry.Vector2D;

final class JoinScratch {
    final Vector2D vector = new Vector2D();
    final CircleVertexGenerator arcScratch = new CircleVertexGenerator();
}
