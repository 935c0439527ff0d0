// Plain stand-in of an absent map SDK class: the label the styled map view projects.
package com.google.android.m4b.maps.au;

public class q {
}
