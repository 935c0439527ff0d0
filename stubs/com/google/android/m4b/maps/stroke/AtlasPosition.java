// Plain stand-in of an absent map SDK class: a position in a texture atlas, in fixed-point texture coordinates.
package com.google.android.m4b.maps.stroke;

final class AtlasPosition {
    int x;
    int y;
}
