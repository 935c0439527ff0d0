// Plain stand-in of an absent map SDK class: what runs once the map view is laid out.
package com.google.android.m4b.maps.mapview;

public interface LayoutTarget {
}
