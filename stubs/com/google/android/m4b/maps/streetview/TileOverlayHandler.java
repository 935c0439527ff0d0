// Plain stand-in of an absent map SDK class: the map's tile overlays.
package com.google.android.m4b.maps.streetview;

public interface TileOverlayHandler {
}
