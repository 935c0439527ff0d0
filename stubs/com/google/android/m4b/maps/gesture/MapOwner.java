// Plain stand-in of an absent map SDK class: what owns an overlay, ordered by its ordinal.
package com.google.android.m4b.maps.gesture;

public interface MapOwner {
    int ordinal();
}
