// Plain stand-in of an absent map SDK class: the kinds of overlay.
package com.google.android.m4b.maps.gesture;

public enum OverlayType {
    LABELS, IMPORTANT_LABELS, NIGHT_DIMMER
}
