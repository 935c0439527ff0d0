// Plain stand-in of an absent map SDK class: told when the styled map view's tiles were updated.
package com.google.android.m4b.maps.gesture;

public interface cw {
}
