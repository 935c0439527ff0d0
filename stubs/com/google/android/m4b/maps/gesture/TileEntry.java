// Plain stand-in of an absent map SDK class: a tile held in the quad tree.
package com.google.android.m4b.maps.gesture;

public class TileEntry {
}
