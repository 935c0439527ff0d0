// Plain stand-in of an absent map SDK class: a step of a camera animation.
package com.google.android.m4b.maps.camera;

public interface Step {
}
