// Plain stand-in of an absent map SDK class: what camera updates move.
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public interface CameraUpdateTarget {
    void zoomBy(float amount, int duration);

    void zoomTo(float zoom, int duration);

    void zoomByFixing(float amount, int focusX, int focusY, int duration);

    void scrollBy(float xPixel, float yPixel, int duration);

    void moveTo(CameraPosition cameraPosition, int duration);

    void moveTo(LatLng latLng, int duration);

    void moveTo(LatLng latLng, float zoom, int duration);

    void fitBounds(LatLngBounds bounds, int padding, int duration);

    void fitBounds(LatLngBounds bounds, int width, int height, int padding, int duration);

    void stopAnimation();
}
