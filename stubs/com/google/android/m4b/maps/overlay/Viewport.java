// Plain stand-in of an absent map SDK class: the lite-mode map's camera, size in pixels, scale and padding.
package com.google.android.m4b.maps.overlay;

import com.google.android.m4b.maps.model.CameraPosition;

final class Viewport {
  final CameraPosition camera;
  final int width;
  final int height;
  final float scale;
  final int paddingLeft;
  final int paddingTop;
  final int paddingRight;
  final int paddingBottom;

  Viewport(CameraPosition camera, int width, int height, float scale, int paddingLeft, int paddingTop,
      int paddingRight, int paddingBottom) {
    this.camera = camera;
    this.width = width;
    this.height = height;
    this.scale = scale;
    this.paddingLeft = paddingLeft;
    this.paddingTop = paddingTop;
    this.paddingRight = paddingRight;
    this.paddingBottom = paddingBottom;
  }
}
