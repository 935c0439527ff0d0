// Stand-in for the m4b maps API (stubs/): a polygon with holes on the stand-in map.
package com.google.android.m4b.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon extends MapObject {

    private List<LatLng> points;
    private List<List<LatLng>> holes;
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;

    public Polygon(PolygonOptions options) {
        super("pg");
        points = new ArrayList<>(options.points);
        holes = new ArrayList<>(options.holes);
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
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

    public List<List<LatLng>> getHoles() {
        return new ArrayList<>(holes);
    }

    public void setHoles(List<? extends List<LatLng>> holes) {
        this.holes = new ArrayList<>();
        for (List<LatLng> hole : holes) {
            this.holes.add(new ArrayList<>(hole));
        }
        changed();
    }

    public int getFillColor() {
        return fillColor;
    }

    /** Also reached by name by property animators. */
    public void setFillColor(int color) {
        fillColor = color;
        changed();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        changed();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        changed();
    }
}
