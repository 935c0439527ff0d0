// Plain stand-in of an absent map SDK class: one change of the map camera.
package com.google.android.m4b.maps.camera;

public class CameraEvent {
}
