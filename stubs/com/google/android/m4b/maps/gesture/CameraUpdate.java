// Plain stand-in of an absent map SDK class: a camera update the map view runs.
package com.google.android.m4b.maps.gesture;

public interface CameraUpdate {
}
