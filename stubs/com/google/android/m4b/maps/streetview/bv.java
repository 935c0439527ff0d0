// Plain stand-in of an absent map SDK class: the indoor state as the styled map view hands it on.
package com.google.android.m4b.maps.streetview;

public interface bv {
}
