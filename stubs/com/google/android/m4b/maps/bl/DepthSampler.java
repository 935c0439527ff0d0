// Plain stand-in of an absent map SDK class: gives the distance to a panorama's surface in a direction.
package com.google.android.m4b.maps.bl;

import com.google.android.m4b.maps.bk.PanoOrientation;

public interface DepthSampler {
  float sample(PanoOrientation orientation, float latitude, float longitude, float defaultRadius);
}
