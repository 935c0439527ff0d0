// Plain stand-in of an absent map SDK class: a direction in a Street View panorama.
package com.google.android.m4b.maps.model;

public final class StreetViewPanoramaOrientation {
}
