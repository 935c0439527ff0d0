/*
 * Pairs a bitmap layer with the ground overlay that displays it. remove recycles the layer's
 * bitmap before taking the overlay off the map.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay;

import com.google.android.m4b.maps.model.GroundOverlay;

public class OverlayHolder<T extends BitmapLayer> {

    private T layer;
    private GroundOverlay overlay;

    public OverlayHolder(T layer, GroundOverlay overlay) {
        this.layer = layer;
        this.overlay = overlay;
    }

    public GroundOverlay getOverlay() {
        return overlay;
    }

    public T getLayer() {
        return layer;
    }

    public void remove() {
        layer.recycle();
        overlay.remove();
    }
}
