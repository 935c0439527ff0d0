// Plain stand-in of an absent map SDK class: a feature of a map tile.
package com.google.android.m4b.maps.tile;

public interface Feature {
}
