// Plain stand-in of an absent map SDK class: the view's projection; keeps its values, projects on a flat plane.
package com.google.android.m4b.maps.projection;

import com.google.android.m4b.maps.geometry.BoundsCalculator;
import com.google.android.m4b.maps.geometry.IntVector3;
import com.google.android.m4b.maps.geometry.Point2;

public class Projection {
    private float zoom;
    private float bearing;
    private float tilt;
    private float baseScale = 1f;
    private boolean animating;

    public float getZoom() {
        return zoom;
    }

    public float getBearing() {
        return bearing;
    }

    public float getTilt() {
        return tilt;
    }

    public boolean isAnimating() {
        return animating;
    }

    public float getBaseScale() {
        return baseScale;
    }

    public float scaleAt(IntVector3 location, boolean withTilt) {
        return baseScale;
    }

    public float scale(float value, float scale) {
        return value * scale;
    }

    public void projectTo(IntVector3 location, float[] out) {
        out[0] = location.getX();
        out[1] = location.getY();
    }

    public Point2 pointAt(int x, int y) {
        return new Point2(x, y);
    }

    public BoundsCalculator quadAt(float left, float right, float bottom, float top) {
        return BoundsCalculator.of(new Point2((int) left, (int) bottom), new Point2((int) right, (int) bottom),
                new Point2((int) right, (int) top), new Point2((int) left, (int) top));
    }
}
