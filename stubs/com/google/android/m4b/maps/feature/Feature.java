// Plain stand-in of an absent map SDK class: a map feature that labels are made from.
package com.google.android.m4b.maps.feature;

public interface Feature {
    int getType();

    DualityGroup getDualityGroup();
}
