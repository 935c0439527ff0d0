// Plain stand-in of an absent map SDK class: the layers overlays are drawn in.
package com.google.android.m4b.maps.gesture;

public enum OverlayLayer implements MapOwner {
    LAYER_MARKERS
}
