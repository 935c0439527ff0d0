// Plain stand-in of an absent map SDK class: the size of the view a panorama is drawn in.
package com.google.android.m4b.maps.util;

public interface ViewSize {
    int getWidth();

    int getHeight();
}
