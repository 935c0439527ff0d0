// Plain stand-in of an absent map SDK class: the shape a level layer covers.
package com.google.android.m4b.maps.indoor;

import com.google.android.m4b.maps.geometry.Geometry;

public interface LayerStyle extends Geometry {
}
