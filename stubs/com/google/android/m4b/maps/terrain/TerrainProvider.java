// Plain stand-in of an absent map SDK class: the height of the ground; flat.
package com.google.android.m4b.maps.terrain;

import com.google.android.m4b.maps.camera.Viewport;

public class TerrainProvider {
    public float getHeight(Viewport viewport, float scale) {
        return 0f;
    }
}
