// Stand-in for the m4b maps API (stubs/): a polyline on the stand-in map.
package com.google.android.m4b.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends MapObject {

    private List<LatLng> points;
    private int color;
    private float width;

    public Polyline(PolylineOptions options) {
        super("pl");
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
        super.setClickable(options.clickable);
        super.setZIndex(options.zIndex);
        super.setVisible(options.visible);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        changed();
    }

    public int getColor() {
        return color;
    }

    /** Also reached by name by property animators. */
    public void setColor(int color) {
        this.color = color;
        changed();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        changed();
    }
}
