// Plain stand-in of an absent map SDK class: the styled map view's gestures.
package com.google.android.m4b.maps.streetview;

public interface dd {
}
