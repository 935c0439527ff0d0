/*
 * Serves camera-update requests by building an update object for each request and returning it
 * inside an IObjectWrapper, so the caller holds an opaque handle that it later unwraps and
 * applies. Nothing here moves the camera or checks arguments; parameters are stored as given.
 */
package com.google.android.m4b.maps.streetview;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public final class CameraUpdateFactoryDelegate extends com.google.android.m4b.maps.internal.CameraUpdateFactoryStub {
    /**
     * Zoom-in and stop take no parameters, so one shared instance of each is wrapped on every
     * call, while every other method allocates a new update per call.
     */
    private static final CameraUpdate ZOOM_IN_UPDATE = new ZoomInUpdate();
    private static final CameraUpdate STOP_UPDATE = new StopUpdate();

    @Override
    public final IObjectWrapper zoomIn() {
        return ObjectWrapper.wrap(ZOOM_IN_UPDATE);
    }

    @Override
    public final IObjectWrapper zoomTo(float amount) {
        return ObjectWrapper.wrap(new ZoomToUpdate(amount));
    }

    @Override
    public final IObjectWrapper scrollBy(float xPixel, float yPixel) {
        return ObjectWrapper.wrap(new ScrollByUpdate(xPixel, yPixel));
    }

    @Override
    public final IObjectWrapper zoomByFixing(float amount, int focusX, int focusY) {
        return ObjectWrapper.wrap(new ZoomByFixingUpdate(amount, focusX, focusY));
    }

    @Override
    public final IObjectWrapper newCameraPosition(CameraPosition cameraPosition) {
        return ObjectWrapper.wrap(new CameraPositionUpdate(cameraPosition));
    }

    @Override
    public final IObjectWrapper newLatLng(LatLng latLng) {
        return ObjectWrapper.wrap(new LatLngUpdate(latLng));
    }

    @Override
    public final IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) {
        return ObjectWrapper.wrap(new LatLngZoomUpdate(latLng, zoom));
    }

    @Override
    public final IObjectWrapper newLatLngBounds(LatLngBounds latLngBounds, int i) {
        // The int arguments here and in newLatLngBoundsPadding are handed on unchanged, with no
        // range checked at this layer.
        return ObjectWrapper.wrap(new BoundsUpdate(latLngBounds, i));
    }

    @Override
    public final IObjectWrapper newLatLngBoundsPadding(LatLngBounds latLngBounds, int i, int i2, int i3) {
        return ObjectWrapper.wrap(new BoundsPaddingUpdate(latLngBounds, i, i2, i3));
    }

    @Override
    public final IObjectWrapper stop() {
        return ObjectWrapper.wrap(STOP_UPDATE);
    }

    @Override
    public final IObjectWrapper zoomBy(float amount) {
        return ObjectWrapper.wrap(new ZoomByUpdate(amount));
    }
}
