// Plain stand-in of an absent map SDK class: a view of an overlay.
package com.google.android.m4b.maps.gesture;

public interface OverlayView {
}
