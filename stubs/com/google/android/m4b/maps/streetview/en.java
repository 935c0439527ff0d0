// Plain stand-in of an absent map SDK class: the styled map view's lifecycle log.
package com.google.android.m4b.maps.streetview;

public interface en {
    void e();
}
