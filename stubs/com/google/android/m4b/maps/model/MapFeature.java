// Plain stand-in of an absent map SDK class: a feature of a map tile.
package com.google.android.m4b.maps.model;

import com.google.android.m4b.maps.feature.Feature;
import com.google.android.m4b.maps.tile.TileElement;

public interface MapFeature extends TileElement, Feature {
    Style getStyle();

    int getInternalZIndex();
}
