// Plain stand-in of an absent map SDK class: runs camera updates on the map view; with no GL renderer the camera doesn't move.
package com.google.android.m4b.maps.mapview;

import android.os.Handler;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.streetview.CameraController;
import com.google.android.m4b.maps.streetview.CameraUpdateTarget;
import com.google.android.m4b.maps.streetview.ContextManager;

class TileEventHandler implements CameraUpdateTarget {
    private final MapViewDelegate mapView;
    private final MapViewport viewport;
    private final Handler handler;
    private final CameraController cameraController;

    TileEventHandler(MapViewDelegate mapView, ContextManager context, MapViewport viewport, Handler handler,
            CameraController cameraController) {
        this.mapView = mapView;
        this.viewport = viewport;
        this.handler = handler;
        this.cameraController = cameraController;
    }

    @Override
    public void zoomBy(float amount, int duration) {
    }

    @Override
    public void zoomTo(float zoom, int duration) {
    }

    @Override
    public void zoomByFixing(float amount, int focusX, int focusY, int duration) {
    }

    @Override
    public void scrollBy(float xPixel, float yPixel, int duration) {
    }

    @Override
    public void moveTo(CameraPosition cameraPosition, int duration) {
    }

    @Override
    public void moveTo(LatLng latLng, int duration) {
    }

    @Override
    public void moveTo(LatLng latLng, float zoom, int duration) {
    }

    @Override
    public void fitBounds(LatLngBounds bounds, int padding, int duration) {
    }

    @Override
    public void fitBounds(LatLngBounds bounds, int width, int height, int padding, int duration) {
    }

    @Override
    public void stopAnimation() {
    }
}
