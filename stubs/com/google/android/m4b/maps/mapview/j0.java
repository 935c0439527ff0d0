// Plain stand-in of an absent map SDK class: the styled map view's listener for tile updates.
package com.google.android.m4b.maps.mapview;

final class j0 implements com.google.android.m4b.maps.gesture.cw {
}
