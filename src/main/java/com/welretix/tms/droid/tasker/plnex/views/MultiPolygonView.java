/*
 * Draws a set of polygon overlays and route overlays scaled together to fit the view. Callers add
 * polygons and routes, then call layoutItems, which passes the smallest polygon longitude and
 * latitude to every overlay's updatePath and records the largest getMaxX and getMaxY as the
 * content size. On each draw whose canvas size differs from the last one, rescale builds a single
 * uniform scale matrix from that content size and hands it to every overlay before they are
 * painted. clear resets the lists and bounds so a new set can be built.
 */
package com.welretix.tms.droid.tasker.plnex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import c.c.app.map.PolygonOverlay;
import c.c.app.map.RouteOverlay;
import geometry.Coordinate;

import com.welretix.tms.droid.tasker.ColorRes;

import java.util.ArrayList;

public class MultiPolygonView extends LinearLayout {
    private ArrayList<PolygonOverlay> polygons;
    private ArrayList<RouteOverlay> markers;

    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * These start at MIN_VALUE so the first polygon in layoutItems always sets them; rescale
     * divides by them, so layoutItems has to run before the first draw.
     */
    private int contentWidth = Integer.MIN_VALUE;
    private int contentHeight = Integer.MIN_VALUE;
    private int minOffset = Integer.MAX_VALUE;
    /**
     * These start at MAX_VALUE so the first addPolygon replaces them; they become the origin
     * passed to every updatePath.
     */
    private double minX = Integer.MAX_VALUE;
    private double minY = Integer.MAX_VALUE;


    public MultiPolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView()
    {
        setBackgroundColor(getResources().getColor(ColorRes.transparent));
        polygons = new ArrayList<>();
        markers = new ArrayList<>();
    }

    /**
     * Uses the smaller of the two axis ratios so the content keeps its aspect and fits both sides:
     * a 400x300 canvas with 200x100 content gives 2 and 3, so the scale is 2.
     */
    private void rescale(int width, int height)
    {
        viewWidth = width;
        viewHeight = height;

        float xScale = (float)width / (float)contentWidth;
        float yScale = (float)height / (float)contentHeight;
        float scale = xScale < yScale ? xScale : yScale;

        Matrix m = new Matrix();
        m.setScale(scale, scale);

        // minOffset only ever decreases here, so across several rescales it keeps the lowest
        // computeArea result seen since the last clear.
        for(PolygonOverlay p : polygons) {
            int area = p.computeArea(xScale, yScale);
            if(area < minOffset)
                minOffset = area;
        }

        for(PolygonOverlay p : polygons)
            p.transform(m);

        for(RouteOverlay r : markers)
            r.applyTransform(m, minOffset);
    }

    /**
     * Offers the border to each polygon in order and stops at the first that accepts it, so at
     * most one polygon takes it; nothing here requests a redraw.
     */
    public void selectPolygon(Coordinate[] occupiedBorder)
    {
        for(PolygonOverlay p : polygons)
            if(p.tryPrependHole(occupiedBorder))
                break;
    }

    public void deselectPolygon(Coordinate[] freeBorder)
    {
        for(PolygonOverlay p : polygons)
            if(p.tryAppendHole(freeBorder))
                break;
    }

    public void addMarker(int color, int id, Coordinate[] coords, Boolean[] coordsRemains)
    {
        markers.add(new RouteOverlay(getContext(), color, id, coords, coordsRemains));
    }

    public void addPolygon(int id, Coordinate[] coords)
    {
        PolygonOverlay overlay = new PolygonOverlay(id, coords);
        polygons.add(overlay);

        if(overlay.getMinLon() < minX) minX = overlay.getMinLon();
        if(overlay.getMinLat() < minY) minY = overlay.getMinLat();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Rescaling is keyed on the canvas size, so a draw at an unchanged size reuses the
        // transforms already applied.
        if(canvas.getWidth() != viewWidth || canvas.getHeight() != viewHeight)
            rescale(canvas.getWidth(), canvas.getHeight());

        for(PolygonOverlay p : polygons)
            p.draw(canvas);

        for(RouteOverlay r : markers)
            r.draw(canvas);
    }

    public void layoutItems()
    {
        for(PolygonOverlay p : polygons) {
            p.updatePath(minX, minY);

            if(p.getMaxX() > contentWidth) contentWidth = p.getMaxX();
            if(p.getMaxY() > contentHeight) contentHeight = p.getMaxY();
        }

        for(RouteOverlay r : markers)
            r.updatePath(minX, minY);
    }

    public void clear()
    {
        polygons.clear();
        markers.clear();
        viewHeight = viewWidth = 0;
        contentHeight = contentWidth = Integer.MIN_VALUE;
        minOffset = Integer.MAX_VALUE;
        minX = minY = Integer.MAX_VALUE;
    }
}
