// Plain stand-in of an absent map SDK class: whether map clicks and long clicks are listened for.
package com.google.android.m4b.maps.mapview;

public interface MapListener {
    boolean isClickEnabled();

    boolean isLongClickEnabled();
}
