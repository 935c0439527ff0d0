// Plain stand-in of an absent map SDK class: the store of the styled map view's tiles; it holds none.
package com.google.android.m4b.maps.ab;

public class q {
}
