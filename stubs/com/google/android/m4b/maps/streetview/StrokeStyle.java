// Plain stand-in of an absent map SDK class: the cap style of a stroke's end.
package com.google.android.m4b.maps.streetview;

public class StrokeStyle {
}
