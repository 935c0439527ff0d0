// Plain stand-in of an absent map SDK class: an element of a map tile.
package com.google.android.m4b.maps.tile;

import com.google.android.m4b.maps.model.Style;

public interface TileElement {
    Style getLayer();

    int getRank();

    int getRenderType();
}
