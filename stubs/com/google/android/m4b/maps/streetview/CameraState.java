// Plain stand-in of an absent map SDK class: the camera's state as the map view hands it on.
package com.google.android.m4b.maps.streetview;

public class CameraState {
}
