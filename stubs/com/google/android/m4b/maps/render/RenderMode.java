// Plain stand-in of an absent map SDK class: how the map is drawn.
package com.google.android.m4b.maps.render;

public enum RenderMode {
    NORMAL
}
