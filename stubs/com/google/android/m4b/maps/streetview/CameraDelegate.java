// Plain stand-in of an absent map SDK class: moves the map camera.
package com.google.android.m4b.maps.streetview;

public interface CameraDelegate {
}
