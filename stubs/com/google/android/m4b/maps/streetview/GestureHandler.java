// Plain stand-in of an absent map SDK class: the map's gestures.
package com.google.android.m4b.maps.streetview;

public interface GestureHandler {
}
