// Plain stand-in of an absent map SDK class: a camera position (target in world coordinates, zoom, tilt, bearing, look-ahead).
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.geometry.ViewBounds;

public class Camera extends LogDetail {
  private final Point2 target;
  private final float zoom;
  private final float tilt;
  private final float bearing;
  private final float lookAhead;

  public Camera(Point2 target, float zoom, float tilt, float bearing, float lookAhead) {
    super(target, zoom, bearing, tilt, 0f);
    this.target = target;
    this.zoom = zoom;
    this.tilt = tilt;
    this.bearing = bearing;
    this.lookAhead = lookAhead;
  }

  public Point2 getTarget() {
    return target;
  }

  public float getZoom() {
    return zoom;
  }

  public float getTilt() {
    return tilt;
  }

  public float getBearing() {
    return bearing;
  }

  public float getLookAhead() {
    return lookAhead;
  }

  public Point2 getPosition() {
    return new Point2(target.getX(), target.getY());
  }

  public Point2 fromScreen(float x, float y) {
    return getPosition();
  }

  public ViewBounds getVisibleBounds() {
    Point2 at = getPosition();
    return ViewBounds.fromCorners(at, at, at, at);
  }

  public void apply(CameraState state) {
  }
}
