// Plain stand-in of an absent map SDK class: a loaded tile.
package com.google.android.m4b.maps.tile;

public interface TileResult {
    void prepare();
}
