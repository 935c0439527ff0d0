/*
 * Maps a geographic rectangle onto a screen-pixel rectangle through a map projection, and serves
 * as the coordinate base for layers drawn into a bitmap covering that rectangle. setBounds
 * converts the corners to pixels and stores their minimum and maximum, and getSize derives the
 * bitmap size from them. toPoint and toLatLng convert between LatLng and pixels relative to
 * minPoint. The projection given to the constructor is used for every conversion.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay;

import android.content.Context;
import android.graphics.Point;

import com.google.android.m4b.maps.Projection;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class BoundsLayer extends BitmapLayer {

    protected Projection projection;
    protected LatLngBounds bounds;

    protected Point minPoint;
    protected Point maxPoint;

    public BoundsLayer(Context context, Projection original, LatLngBounds bounds) {
        super(context);
        projection = original;
        setBounds(bounds);
    }

    /**
     * Needs at least one point, because the first point seeds the extremes. The box is widened by
     * the pixel padding outward on each axis, whichever way that axis runs on screen: with south
     * at y 500, north at y 100 and padding 10, the y values become 510 and 90.
     */
    protected static LatLngBounds paddedBounds(Context context, List<LatLng> points, Projection projection, int paddingRes) {
        double minLat = points.get(0).latitude;
        double maxLat = minLat;
        double minLon = points.get(0).longitude;
        double maxLon = minLon;
        for (LatLng p : points) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLon = Math.min(minLon, p.longitude);
            maxLon = Math.max(maxLon, p.longitude);
        }
        LatLng southwest = new LatLng(minLat, minLon);
        LatLng northeast = new LatLng(maxLat, maxLon);
        Point min = projection.toScreenLocation(southwest);
        Point max = projection.toScreenLocation(northeast);
        int padding = context.getResources().getDimensionPixelOffset(paddingRes);
        if (min.x < max.x) {
            min.x -= padding;
            max.x += padding;
        } else {
            min.x += padding;
            max.x -= padding;
        }
        if (min.y < max.y) {
            min.y -= padding;
            max.y += padding;
        } else {
            min.y += padding;
            max.y -= padding;
        }
        LatLngBounds bounds = new LatLngBounds(projection.fromScreenLocation(min), projection.fromScreenLocation(max));
        return bounds;
    }

    @Override
    public Point getSize() {
        // The pixel span is inclusive, so a minPoint x of 10 and a maxPoint x of 19 give a width
        // of 10.
        return new Point(maxPoint.x - minPoint.x + 1, maxPoint.y - minPoint.y + 1);
    }

    public LatLng toLatLng(Point p) {
        Point p2 = new Point(p.x + minPoint.x, p.y + minPoint.y);
        return projection.fromScreenLocation(p2);
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    protected List<Point> toPoints(List<LatLng> list) {
        List<Point> points = new ArrayList<Point>(list.size());
        for (int i = 0; i < list.size(); i++) {
            points.add(toPoint(list.get(i)));
        }
        return points;
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * A bitmap already rendered keeps its size until recycle, because render calls getSize only
     * when the bitmap is null.
     */
    public void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        Point ne = projection.toScreenLocation(bounds.northeast);
        Point sw = projection.toScreenLocation(bounds.southwest);
        minPoint = new Point(Math.min(ne.x, sw.x), Math.min(ne.y, sw.y));
        maxPoint = new Point(Math.max(ne.x, sw.x), Math.max(ne.y, sw.y));
    }

    public Point toPoint(LatLng l) {
        Point p = this.projection.toScreenLocation(l);
        return new Point(p.x - minPoint.x, p.y - minPoint.y);
    }
}
