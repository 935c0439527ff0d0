// Plain stand-in of an absent map SDK class: the camera update factory's remote calls; each returns the wrapped update.
package com.google.android.m4b.maps.internal;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public abstract class CameraUpdateFactoryStub {
    public abstract IObjectWrapper zoomIn();

    public abstract IObjectWrapper zoomTo(float zoom);

    public abstract IObjectWrapper zoomBy(float amount);

    public abstract IObjectWrapper zoomByFixing(float amount, int focusX, int focusY);

    public abstract IObjectWrapper scrollBy(float xPixel, float yPixel);

    public abstract IObjectWrapper newCameraPosition(CameraPosition cameraPosition);

    public abstract IObjectWrapper newLatLng(LatLng latLng);

    public abstract IObjectWrapper newLatLngZoom(LatLng latLng, float zoom);

    public abstract IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding);

    public abstract IObjectWrapper newLatLngBoundsPadding(LatLngBounds bounds, int width, int height, int padding);

    public abstract IObjectWrapper stop();
}
