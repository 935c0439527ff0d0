// Plain stand-in of an absent map SDK class: the style the styled map view's tiles are rendered in.
package com.google.android.m4b.maps.at;

public final class k {
    public static final k a = new k();
}
