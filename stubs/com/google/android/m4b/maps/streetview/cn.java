// Plain stand-in of an absent map SDK class: where the styled map view's my-location comes from.
package com.google.android.m4b.maps.streetview;

public interface cn {
}
