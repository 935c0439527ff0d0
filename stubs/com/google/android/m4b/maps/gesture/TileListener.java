// Plain stand-in of an absent map SDK class: told when tiles load.
package com.google.android.m4b.maps.gesture;

public interface TileListener {
}
