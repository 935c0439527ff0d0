/*
 * Draws a route as a stroked line through flipped coordinates, with a circular marker at each stop
 * styled by its done flag. init checks that the coordinates and flags match in length, flips the
 * coordinates the same way PolygonOverlay does, and builds the paints. updatePath projects the
 * stops around a center into integer points and joins them with an open path. applyTransform then
 * maps both the path and the marker points through a matrix and sizes the stroke and radii from
 * the scale. draw does nothing until updatePath has run.
 */
package c.c.app.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import app.res.ColorRes;

import geometry.Coordinate;

public class RouteOverlay {
    private Coordinate[] locations;
    private Boolean[] doneStatus;
    private Path path;
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint haloPaint;
    private Paint markerPaint;
    private Paint doneMarkerPaint;
    private float baseRadius;
    private float markerRadius;
    private float doneRadius;
    private Point[] points;

    public RouteOverlay() {
    }

    public RouteOverlay(
      Context context,
      int color,
      int doneColor,
      Coordinate[] locationsLatLonCoor,
      Boolean[] locationsDoneStatus
    ) {
        init(
          context,
          color,
          doneColor,
          locationsLatLonCoor,
          locationsDoneStatus
        );
    }

    private void init(
      Context context,
      int color,
      int doneColor,
      Coordinate[] locationsLatLonCoor,
      Boolean[] locationsDoneStatus) {

        // Lengths are checked up front because draw looks up doneStatus at each point's index.
        if (locationsLatLonCoor.length != locationsDoneStatus.length)
            throw new IllegalStateException("locationsLatLonCoor length must be equals to locationsDoneStatus length!");

        locations = PolygonOverlay.flipCoordinates(locationsLatLonCoor);
        doneStatus = locationsDoneStatus;

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(color);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);

        haloPaint = new Paint();
        haloPaint.setAntiAlias(true);
        haloPaint.setStyle(Paint.Style.FILL);
        haloPaint.setColor(context.getResources().getColor(ColorRes.transparent_white));

        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(color);
        markerPaint.setStrokeWidth(4.0f);

        doneMarkerPaint = new Paint();
        doneMarkerPaint.setAntiAlias(true);
        doneMarkerPaint.setStyle(Paint.Style.FILL);
        doneMarkerPaint.setColor(doneColor);
    }

    public void draw(Canvas canvas) {
        if (path != null) {
            canvas.drawPath(path, strokePaint);
            for (int i = 0; i < points.length; ++i) {
                // A null flag throws NullPointerException on unboxing. A done stop gets a colored
                // disc with a done-colored centre. Any other stop gets colored, done-colored and
                // colored bands at 1.5, 1.0 and 0.8 times the base radius. All radii stay zero
                // until applyTransform runs.
                if (doneStatus[i]) {
                    canvas.drawCircle(points[i].x, points[i].y, markerRadius, fillPaint);
                    canvas.drawCircle(points[i].x, points[i].y, doneRadius, doneMarkerPaint);
                } else {
                    canvas.drawCircle(points[i].x, points[i].y, markerRadius, fillPaint);
                    canvas.drawCircle(points[i].x, points[i].y, baseRadius, doneMarkerPaint);
                    canvas.drawCircle(points[i].x, points[i].y, doneRadius, fillPaint);
                }
            }
        }
    }

    /**
     * Replaces points and path. Unlike PolygonOverlay, the path is not closed, so the first and
     * last stops are not joined. The points stay in the unscaled projection until applyTransform
     * maps them.
     */
    public void updatePath(double centerLat, double centerLon) {
        points = PolygonOverlay.projectPoints(locations, centerLat, centerLon);
        path = new Path();
        boolean first = true;

        // Transform the coordinates to points
        for (Point p : points) {
            if (first) {
                // first point in path
                path.moveTo(p.x, p.y);
                first = false;
            } else {
                // other points
                path.lineTo(p.x, p.y);
            }
        }
    }

    public void applyTransform(Matrix matrix, float scale) {
        // Stroke width is scale × 0.00001, at least 1. A scale of 50,000 gives 0.5, which is
        // raised to 1, and a scale of 300,000 gives 3.
        float width = 0.00001f * scale;
        strokePaint.setStrokeWidth((width < 1) ? 1 : width);

        path.transform(matrix);

        // Marker points are not part of the path, so they are mapped on their own, and the mapped
        // floats are truncated back to int. A second call without updatePath maps points that were
        // already mapped.
        float[] flatPoints = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            flatPoints[i * 2] = points[i].x;
            flatPoints[i * 2 + 1] = points[i].y;
        }
        matrix.mapPoints(flatPoints);
        for (int i = 0; i < points.length; i++) {
            points[i].x = (int) flatPoints[i * 2];
            points[i].y = (int) flatPoints[i * 2 + 1];
        }

        // Base radius is scale × 0.0001 × 2/3, at least 10. A scale of 300,000 gives a base of 20,
        // so the markers get radius 30 and the done discs 16.
        baseRadius = 0.0001f * scale;
        baseRadius = baseRadius * 0.6666667f;
        if (baseRadius < 10f) baseRadius = 10f;
        markerRadius = baseRadius * 1.5f;
        doneRadius = baseRadius * 0.8f;
    }
}
