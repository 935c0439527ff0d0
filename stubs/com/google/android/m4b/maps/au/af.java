// Plain stand-in of an absent map SDK class: decides whether the styled map view's clicks are handled.
package com.google.android.m4b.maps.au;

public interface af {
}
