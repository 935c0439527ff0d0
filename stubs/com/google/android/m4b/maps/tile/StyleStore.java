// Plain stand-in of an absent map SDK class: the styles tiles are drawn in.
package com.google.android.m4b.maps.tile;

public class StyleStore {
}
