// Plain stand-in of an absent map SDK class: a per-thread scratch vector.
package com.google.android.m4b.maps.stroke;

final class Vector2 {
    Vector2(byte unused) {
    }
}
