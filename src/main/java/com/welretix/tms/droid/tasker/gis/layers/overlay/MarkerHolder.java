/*
 * Pairs a bitmap layer with the map marker that shows it. remove recycles the layer's bitmap and
 * then removes the marker, so both go together.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay;

import com.google.android.m4b.maps.model.Marker;

public class MarkerHolder<T extends BitmapLayer> {

    private T layer;
    private Marker marker;

    public MarkerHolder(T layer, Marker marker) {
        this.layer = layer;
        this.marker = marker;
    }

    public T getLayer() {
        return layer;
    }

    public Marker getMarker() {
        return marker;
    }

    public void remove() {
        layer.recycle();
        marker.remove();
    }
}
