/*
 * Static helpers for converting map model values for rendering: premultiplying a color, turning
 * LatLngBounds into clip bounds (with antimeridian handling), and copying a CameraState into a
 * CameraPosition.
 */
package com.google.android.m4b.maps.mapview;

import android.graphics.Color;

import com.google.android.m4b.maps.geometry.BoundingBox;
import com.google.android.m4b.maps.geometry.ClipBounds;
import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.view.CameraState;

public final class MapUtil {
  /**
   * Each RGB channel is scaled by alpha/255 with integer division, and alpha is kept; e.g.
   * 0x80FF0000 (alpha 128) gives red 255*128/255 = 128, so 0x80800000.
   */
  public static int premultiply(int color) {
    int a = Color.alpha(color);
    return Color.argb(a, Color.red(color) * a / 255, Color.green(color) * a / 255,
        Color.blue(color) * a / 255);
  }

  public static ClipBounds toClipBounds(LatLngBounds bounds) {
    BoundingBox bbox;
    LatLng southwest = bounds.southwest;
    // Bounds that do not cross the antimeridian map corner to corner.
    if (bounds.northeast.longitude >= southwest.longitude) {
      bbox = new BoundingBox(new Point2(southwest), new Point2(bounds.northeast));
    } else {
      // The bounds cross the antimeridian, so the north-east corner is shifted by a world width.
      bbox =
          new BoundingBox(new Point2(southwest), new Point2(bounds.northeast).add(
              new Point2(1073741824, 0)));
    }
    return ClipBounds.fromRectangle(bbox);
  }

  /**
   * The target is converted from a world point back to LatLng; zoom, bearing and tilt are copied
   * as they are.
   */
  public static CameraPosition toCameraPosition(CameraState camera) {
    return new CameraPosition.Builder().target(camera.getTarget().toLatLng())
        .zoom(camera.getZoom())
        .bearing(camera.getBearing())
        .tilt(camera.getTilt())
        .build();
  }

}
