// Plain stand-in of an absent map SDK class: where a dash goes on from and how much of it is left.
package com.google.android.m4b.maps.stroke;

final class DashResult {
    float offset;
    float remaining;
}
