/*
 * Converts a LatLng outline to screen vertices and a drawing path at construction, then computes
 * one bearing, or null, for each edge between consecutive vertices. draw paints the outline in
 * white and, when one is set, the highlighted edge over it with a wider stroke. highlightSegment
 * picks an edge by two vertex indices, builds its path and records its bearing for
 * getSelectedBearing; getSegmentBearing reads the same list by the same rule but returns a
 * primitive.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;

import com.google.android.m4b.maps.Projection;
import com.google.android.m4b.maps.model.LatLng;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.gis.layers.overlay.BoundsLayer;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;

import app.bay.GutterSpec;
import app.geo.Line;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the greenhouse outline in screen points and, for each edge, keeps a bearing.
 */
public class GreenhousePathOverlay extends BoundsLayer {

  protected List<Point> vertices;

  protected List<Double> segmentBearings;

  protected Path highlightPath;

  protected Path outlinePath;

  protected Double selectedBearing;

  public GreenhousePathOverlay(Context context, GutterSpec gutterSpec, Projection proj, List<LatLng> boundsPoints) {

    // The layer's bounds are the outline padded by the greenhouse padding dimension.
    super(context, proj, BoundsLayer.paddedBounds(context, boundsPoints, proj, Dimens.greenhouse_padding));

    this.vertices = new ArrayList<Point>(boundsPoints.size());
    this.outlinePath = new Path();

    // An empty boundsPoints list throws here.
    Point firstPoint = toPoint(boundsPoints.get(0));
    this.vertices.add(firstPoint);

    this.outlinePath.moveTo(firstPoint.x, firstPoint.y);

    // The path is never closed; edges run only between consecutive points.
    for (int num = 1; num < boundsPoints.size(); num++) {
      Point nextPoint = toPoint(boundsPoints.get(num));
      this.vertices.add(nextPoint);
      this.outlinePath.lineTo(nextPoint.x, nextPoint.y);
    }

    this.highlightPath = null;

    computeSegmentBearings();
  }

  // For each edge: bearing from its midpoint to the first other edge met by the lines drawn through that midpoint, or null
  private void computeSegmentBearings() {

    this.segmentBearings = new ArrayList<Double>(this.vertices.size() - 1);
    List<Line> spokes = new ArrayList<Line>();

    for (int num = 0; num < this.vertices.size() - 1; num++) {
      Line spoke = new Line(this.vertices.get(num), this.vertices.get(num + 1));
      spokes.add(spoke);
    }

    for (Line segment : spokes) {
      Point start = segment.midpoint();
      Line beginTopHalf = segment.projectFromStart();
      Line endTopHalf = beginTopHalf.reversed();

      beginTopHalf = beginTopHalf.translatedTo(start);
      endTopHalf = endTopHalf.translatedTo(start);

      Point intersection = null;

      // Edges are tried in list order and the first hit wins, which is not necessarily the nearest
      // edge.
      for (Line divider : spokes) {
        // Reference comparison skips the edge being measured.
        if (divider == segment) continue;
        intersection = beginTopHalf.intersection(divider);
        // If the line from the midpoint misses this edge, its reverse is tried before moving to
        // the next edge.
        if (null == intersection) {
          intersection = endTopHalf.intersection(divider);
        }
        if (null != intersection) break;
      }

      Double degree = null;

      if (null != intersection) {
        // Both points go back to LatLng, so the bearing is geographic rather than measured in
        // screen pixels.
        LatLng source = toLatLng(start);
        LatLng target = toLatLng(intersection);
        degree = MapGeoUtils.mercatorBearing(source, target);
      }

      this.segmentBearings.add(degree);
    }
  }

  @Override
  protected void draw(Canvas canvas) {
    Paint paint = new Paint();
    // Clears the previous frame before the outline is drawn again.
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(this.context.getResources().getDimensionPixelOffset(Dimens.greenhouse_line_width));
    canvas.drawPath(this.outlinePath, paint);

    if (null != highlightPath) {
      paint.setStrokeWidth(this.context.getResources().getDimensionPixelOffset(Dimens.greenhouse_baseline_width));
      canvas.drawPath(this.highlightPath, paint);
    }
  }

  public Double getSelectedBearing() {
    return this.selectedBearing;
  }

  public double getSegmentBearing(int num1, int num2) {

    // Adjacent indices pick the edge starting at the lower one, for example (3, 2) gives entry 2;
    // any other pair, such as (0, 5), gives the last entry, and doubleValue throws a
    // NullPointerException if that entry is null.
    return (Math.abs(num1 - num2) == 1 ? this.segmentBearings.get(Math.min(num1, num2))
      : this.segmentBearings.get(this.segmentBearings.size() - 1)).doubleValue();
  }

  /**
   * Takes two vertex indices; a list with fewer than two throws. Null clears the highlight and the
   * selected bearing.
   */
  public void highlightSegment(List<Integer> indices) {

    Double bearing = null;
    if (null != indices) {
      this.highlightPath = new Path();
      // Indices outside the vertex list throw.
      Point begin = this.vertices.get(indices.get(0));
      Point end = this.vertices.get(indices.get(1));
      this.highlightPath.moveTo(begin.x, begin.y);
      this.highlightPath.lineTo(end.x, end.y);

      // Same pairing as getSegmentBearing, but a null entry passes through without unboxing.
      bearing = (Math.abs(indices.get(0) - indices.get(1)) == 1 ?
        this.segmentBearings.get(Math.min(indices.get(0), indices.get(1))) : this.segmentBearings.get(this.segmentBearings.size() - 1));
    }
    else {
      this.highlightPath = null;
    }
    // Null when the highlight was cleared or when the chosen edge found no intersection.
    this.selectedBearing = bearing;
  }
}
