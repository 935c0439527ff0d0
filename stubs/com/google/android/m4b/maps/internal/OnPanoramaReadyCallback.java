// Plain stand-in of an absent map SDK class: called once a Street View panorama can be used.
package com.google.android.m4b.maps.internal;

public interface OnPanoramaReadyCallback {
}
