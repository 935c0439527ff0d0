// Plain stand-in of an absent map SDK class: told when a camera move ends.
package com.google.android.m4b.maps.streetview;

public interface CameraCallback {
}
