// Plain stand-in of an absent map SDK class: renders map tiles; the stand-in renders none.
package com.google.android.m4b.maps.renderer;

public class TileRenderer {
}
