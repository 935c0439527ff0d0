// Plain stand-in of an absent map SDK class: a camera position: target, zoom, bearing, tilt and roll.
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.geometry.Point2;

public class LogDetail implements LogListItem {
  private final Point2 position;
  private final float zoomLevel;
  private final float heading;
  private final float pitch;
  private final float roll;

  public LogDetail(Point2 target, float zoom, float bearing, float tilt, float roll) {
    this.position = target;
    this.zoomLevel = zoom;
    this.heading = bearing;
    this.pitch = tilt;
    this.roll = roll;
  }

  public LogDetail(int x, int y, float zoom, float tilt, float bearing, float roll) {
    this(new Point2(x, y), zoom, bearing, tilt, roll);
  }

  public Point2 getTarget() {
    return position;
  }

  public float getZoom() {
    return zoomLevel;
  }

  public float getBearing() {
    return heading;
  }

  public float getTilt() {
    return pitch;
  }

  public float getRoll() {
    return roll;
  }

  @Override
  public Camera getDetail() {
    return new Camera(position, zoomLevel, pitch, heading, 0f);
  }
}
