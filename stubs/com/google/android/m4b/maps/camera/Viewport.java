// Plain stand-in of an absent map SDK class: the camera with the view's size and density.
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;

public class Viewport extends MapCamera {
    protected int width;
    protected int height;
    protected float density = 1f;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDensity() {
        return density;
    }

    public float getLabelScale() {
        return getScale();
    }

    public float getLabelZoom() {
        return getZoom();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(center.toLatLng(), zoom, tilt, bearing);
    }
}
