// Plain stand-in of an absent map SDK class: a two-finger tilt.
package com.google.android.m4b.maps.gesture;

public final class TiltEvent {
}
