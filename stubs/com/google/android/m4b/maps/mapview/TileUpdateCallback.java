// Plain stand-in of an absent map SDK class: the map view's listener for tile updates.
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.gesture.TileUpdateListener;

class TileUpdateCallback implements TileUpdateListener {
    @Override
    public void onTilesUpdated() {
    }
}
