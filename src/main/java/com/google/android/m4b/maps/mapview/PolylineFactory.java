/*
 * Builds renderable polylines from geographic points in two steps. buildPolylines converts LatLngs
 * to world points and splits the path wherever a segment jumps more than half the world width.
 * buildStrokes wraps each non-empty piece in a PolylineItem with a premultiplied color and then
 * applies the start and end cap styles. Both methods clear their destination list first, so each
 * call overwrites it.
 */
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.geometry.Polyline2;
import com.google.android.m4b.maps.gesture.PolylineItem;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.PatternItem;
import com.google.android.m4b.maps.streetview.StrokeStyle;

import java.util.List;

final class PolylineFactory {

  public static final PolylineFactory INSTANCE = new PolylineFactory();
  private PolylineFactory() {
  }
  
  public static void buildStrokes(List<Polyline2> polylines, float widthOnZoomLevel0_22, int color,
      StrokeStyle start, StrokeStyle end, int flags, PatternItem[] patternItems, List<PolylineItem> dest){
    dest.clear();
    int premultipliedColor = MapUtil.premultiply(color);
    for (Polyline2 polyline : polylines) {
      // Empty polylines are skipped, so dest can end up with fewer items than polylines.
      if (polyline.getPointCount() > 0){
        dest.add(new PolylineItem(polyline, widthOnZoomLevel0_22, premultipliedColor, 0, 0, flags,
            patternItems));
      }
    }
    // Cap styles are applied once to the finished list, not to each item as it is built.
    PolylineStyles.applyStartStyle(dest, start);
    PolylineStyles.applyEndStyle(dest, end);
  }

  public static void buildPolylines(List<LatLng> points, List<Polyline2> dstPolylines) {
    dstPolylines.clear();

    Polyline2.PolylineBuilder builder = new Polyline2.PolylineBuilder();
    Point2 prev = null;

    for (LatLng point : points) {

      Point2 currentPoint = new Point2(point);

      // Split the line where a segment wraps around the edge of the world.
      if (prev != null && (Math.abs(currentPoint.getX() - prev.getX()) > 536870912)) {
        // An x jump above 536870912, half the 1073741824 world width, is treated as crossing the
        // antimeridian and not as a segment spanning most of the world.
        Point2 edgePoint1, edgePoint2;

        // Eastward jump: the real segment leaves across the left edge. Slope uses dx minus a world
        // width; e.g. prev (-500000000, 0) and current (500000000, 100) give slope 100/-73741824,
        // so both edge points land at y 50.
        if (currentPoint.getX() - prev.getX() > 536870912) {
          float slope = (float) (currentPoint.getY() - prev.getY())
                        / (currentPoint.getX() - prev.getX() - 1073741824);

          edgePoint1 = new Point2(-536870912, (int) (prev.getY()
                         + (-536870912 - prev.getX()) * slope));
          edgePoint2 = new Point2(536870911, (int) (currentPoint.getY()
                         + (536870912 - currentPoint.getX()) * slope));

          // The current piece ends at one edge, and a new builder starts at the opposite edge, so
          // no piece spans the wrap.
          builder.addPoint(edgePoint1);
          dstPolylines.add(builder.build());
          builder = new Polyline2.PolylineBuilder();
          builder.addPoint(edgePoint2);

        } else if (currentPoint.getX() - prev.getX() < -536870912) {
          float slope = (float) (prev.getY() - currentPoint.getY())
                        / (prev.getX() - currentPoint.getX() - 1073741824);

          edgePoint1 = new Point2(536870911, (int) (prev.getY()
                        + (536870911 - prev.getX()) * slope));
          edgePoint2 = new Point2(-536870912, (int) (currentPoint.getY()
                         + (-536870912 - currentPoint.getX()) * slope));

          builder.addPoint(edgePoint1);
          dstPolylines.add(builder.build());
          builder = new Polyline2.PolylineBuilder();
          builder.addPoint(edgePoint2);
        } else {
          // Given the enclosing check, one of the two branches above is expected to match.
          throw new AssertionError();
        }
      }

      builder.addPoint(currentPoint);
      prev = currentPoint;
    }

    // The last piece is always added, so even an empty points list leaves one entry in
    // dstPolylines.
    dstPolylines.add(builder.build());
  }
}
