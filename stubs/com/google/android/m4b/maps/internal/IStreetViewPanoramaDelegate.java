// Plain stand-in of an absent map SDK class: the remote face of a Street View panorama.
package com.google.android.m4b.maps.internal;

public interface IStreetViewPanoramaDelegate {
}
