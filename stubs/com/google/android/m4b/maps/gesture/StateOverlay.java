// Plain stand-in of an absent map SDK class: the overlay that takes the map's clicks while a listener wants them.
package com.google.android.m4b.maps.gesture;

public interface StateOverlay {
}
