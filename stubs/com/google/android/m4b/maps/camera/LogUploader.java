// Plain stand-in of an absent map SDK class: the camera as the view sees it: zoom, angles, axes and scale.
package com.google.android.m4b.maps.camera;

import com.google.android.m4b.maps.geometry.IntVector3;

public interface LogUploader {
  float getZoom();

  float getAngle();

  float getHeading();

  float getMetersPerPixel();

  IntVector3 getXAxis();

  IntVector3 getYAxis();
}
