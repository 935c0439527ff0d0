// Plain stand-in of an absent map SDK class: the way a frame is drawn.
package com.google.android.m4b.maps.gesture;

public enum DrawMode {
    NORMAL, AMBIENT
}
