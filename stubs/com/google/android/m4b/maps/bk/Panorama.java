// Plain stand-in of an absent map SDK class: a Street View panorama's image size, tiling and orientation; no panorama is fetched, so the stand-in is the empty one.
package com.google.android.m4b.maps.bk;

import com.google.android.m4b.maps.bl.DepthSampler;

public final class Panorama {
  private final PanoOrientation orientation = new PanoOrientation();

  public boolean isNull() {
    return true;
  }

  public int maxZoom() {
    return 0;
  }

  public int width() {
    return 0;
  }

  public int height() {
    return 0;
  }

  public int tileWidth() {
    return 0;
  }

  public int tileHeight() {
    return 0;
  }

  public PanoOrientation orientation() {
    return orientation;
  }

  public DepthSampler depthSampler() {
    return null;
  }
}
