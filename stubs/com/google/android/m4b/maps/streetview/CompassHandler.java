// Plain stand-in of an absent map SDK class: the map's compass.
package com.google.android.m4b.maps.streetview;

public interface CompassHandler {
}
