// Plain stand-in of an absent map SDK class: how the styled map view's labels are shown.
package com.google.android.m4b.maps.bb;

public enum c_2 {
    t
}
