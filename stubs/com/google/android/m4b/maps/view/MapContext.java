// Plain stand-in of an absent map SDK class: the map a render item is drawn on.
package com.google.android.m4b.maps.view;

public class MapContext {
}
