// Plain stand-in of an absent map SDK class: the sphere a panorama is drawn on.
package com.google.android.m4b.maps.geometry;

public final class SphereMath {
}
