// Plain stand-in of an absent map SDK class: the styled map view's camera controller.
package com.google.android.m4b.maps.bc;

public class v {
}
