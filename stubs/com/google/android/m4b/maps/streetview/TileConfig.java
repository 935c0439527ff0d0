// Plain stand-in of an absent map SDK class: the tile settings that lite-mode map URLs are built with; it holds none.
package com.google.android.m4b.maps.streetview;

public class TileConfig {
}
