// Plain stand-in of an absent map SDK class: listens to the styled map view's clicks.
package com.google.android.m4b.maps.mapview;

public interface an {
}
