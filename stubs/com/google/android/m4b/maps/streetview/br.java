// Plain stand-in of an absent map SDK class: handles the styled map view's indoor state changes; it is handed the indoor state.
package com.google.android.m4b.maps.streetview;

public interface br {
    void a(bv indoorState);
}
