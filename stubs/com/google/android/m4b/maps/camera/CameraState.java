// Plain stand-in of an absent map SDK class: a camera's target, zoom, tilt and bearing.
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.geometry.Point2;

public class CameraState implements Step {
    private final Point2 target;
    private final float zoom;
    private final float tilt;
    private final float bearing;

    public CameraState(Point2 target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public Point2 getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }

    public float getTilt() {
        return tilt;
    }

    public float getBearing() {
        return bearing;
    }
}
