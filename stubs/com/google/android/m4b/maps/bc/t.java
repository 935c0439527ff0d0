// Plain stand-in of an absent map SDK class: what the styled map view's camera updates move.
package com.google.android.m4b.maps.bc;

public interface t {
}
