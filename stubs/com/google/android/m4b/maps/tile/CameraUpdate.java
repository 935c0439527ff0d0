// Plain stand-in of an absent map SDK class: a change of the map camera.
package com.google.android.m4b.maps.tile;

public class CameraUpdate {
}
