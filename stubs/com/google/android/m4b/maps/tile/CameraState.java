// Plain stand-in of an absent map SDK class: a camera's center, rotation, tilt and zoom, kept as given.
package com.google.android.m4b.maps.tile;

import com.google.android.m4b.maps.geometry.IntVector3;

public class CameraState {
    private IntVector3 center;
    private float rotation;
    private int tilt;
    private int zoom;

    public void setState(IntVector3 center, float rotation, int tilt) {
        this.center = center;
        this.rotation = rotation;
        this.tilt = tilt;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public IntVector3 getCenter() {
        return center;
    }

    public float getRotation() {
        return rotation;
    }

    public int getTilt() {
        return tilt;
    }
}
