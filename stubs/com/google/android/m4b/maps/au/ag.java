// Plain stand-in of an absent map SDK class: the overlay that takes the styled map view's clicks while a listener wants them.
package com.google.android.m4b.maps.au;

public interface ag {
}
