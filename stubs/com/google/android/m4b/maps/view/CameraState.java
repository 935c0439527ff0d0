// Plain stand-in of an absent map SDK class: a camera state: target, zoom, tilt and bearing.
package com.google.android.m4b.maps.view;

import com.google.android.m4b.maps.geometry.Point2;

public interface CameraState {
    Point2 getTarget();

    float getZoom();

    float getTilt();

    float getBearing();
}
