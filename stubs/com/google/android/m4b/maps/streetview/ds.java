// Plain stand-in of an absent map SDK class: the styled map view's tile overlays.
package com.google.android.m4b.maps.streetview;

public interface ds {
}
