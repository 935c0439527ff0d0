// Plain stand-in of an absent map SDK class: the settings of a tile overlay.
package com.google.android.m4b.maps.gesture;

public class TileOverlayOptions {
}
