// Plain stand-in of an absent map SDK class: the map camera.
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.geometry.Point2;

public interface MapCamera {
    float getZoom();

    float getBearing();

    float getTilt();

    float getDrawScale();

    float getScale();

    float toWorldDistance(float pixels, float zoom);

    void getCenter(Point2 out);

    void project(Point2 point, float[] out);
}
