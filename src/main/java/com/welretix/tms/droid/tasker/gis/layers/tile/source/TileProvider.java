/*
 * Contract for a tile source that decides which layers and GeoFence areas it serves, loads tiles
 * for an area and exposes a bitmap and a count.
 */
package com.welretix.tms.droid.tasker.gis.layers.tile.source;

import android.graphics.Bitmap;

import com.welretix.tms.droid.tasker.gis.db.GeoFence;

public interface TileProvider {

    boolean matches(Object layer);

    boolean accepts(GeoFence mapArea);

    Object loadTile(GeoFence geoFence);

    Bitmap getBitmap();

    int getCount();
}
