// Plain stand-in of an absent map SDK class: the map camera; keeps its values, projects on a flat plane.
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.geometry.Point2;

public class MapCamera {
    protected final Point2 center = new Point2();
    protected float zoom;
    protected float bearing;
    protected float tilt;

    public float getZoom() {
        return zoom;
    }

    public float getBearing() {
        return bearing;
    }

    public float getTilt() {
        return tilt;
    }

    public float getDrawScale() {
        return (float) Math.pow(2, zoom);
    }

    public float getScale() {
        return 1f / getDrawScale();
    }

    public float toWorldDistance(float pixels, float zoom) {
        return pixels / (float) Math.pow(2, zoom);
    }

    public void getCenter(Point2 out) {
        out.set(center);
    }

    public void project(Point2 point, float[] out) {
        out[0] = (point.getX() - center.getX()) * getDrawScale();
        out[1] = (point.getY() - center.getY()) * getDrawScale();
    }
}
