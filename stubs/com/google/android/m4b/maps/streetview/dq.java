// Plain stand-in of an absent map SDK class: the styled map view's tile source.
package com.google.android.m4b.maps.streetview;

public class dq {
}
