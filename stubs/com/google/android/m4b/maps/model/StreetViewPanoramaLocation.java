// Plain stand-in of an absent map SDK class: where a Street View panorama is.
package com.google.android.m4b.maps.model;

public final class StreetViewPanoramaLocation {
}
