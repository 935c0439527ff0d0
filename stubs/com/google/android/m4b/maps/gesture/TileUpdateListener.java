// Plain stand-in of an absent map SDK class: told when the map's tiles were updated.
package com.google.android.m4b.maps.gesture;

public interface TileUpdateListener {
    void onTilesUpdated();
}
