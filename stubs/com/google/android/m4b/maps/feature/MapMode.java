// Plain stand-in of an absent map SDK class: the map mode labels are placed for.
package com.google.android.m4b.maps.feature;

public class MapMode {
}
