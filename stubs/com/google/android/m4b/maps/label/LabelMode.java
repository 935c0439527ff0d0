// Plain stand-in of an absent map SDK class: how the map's labels are shown.
package com.google.android.m4b.maps.label;

public enum LabelMode {
    STANDARD
}
