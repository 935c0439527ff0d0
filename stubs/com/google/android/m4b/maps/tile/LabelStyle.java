// Plain stand-in of an absent map SDK class: a label's anchor.
package com.google.android.m4b.maps.tile;

public interface LabelStyle {
    float getAnchorX();

    float getAnchorY();
}
