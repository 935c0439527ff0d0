// Plain stand-in of an absent map SDK class: the camera with the view's size, density and projection.
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.geometry.IntVector3;
import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.geometry.Quadrilateral;
import com.google.android.m4b.maps.model.CameraPosition;

public interface Viewport extends MapCamera {
    int getWidth();

    int getHeight();

    float getDensity();

    float getLabelScale();

    float getLabelZoom();

    CameraPosition getCameraPosition();

    int[] toScreen(IntVector3 point);

    void project(IntVector3 point, float[] out);

    Point2 unproject(int x, int y);

    Quadrilateral getVisibleArea();

    boolean isFlat();

    IntVector3 getEye();

    IntVector3 getTarget();
}
