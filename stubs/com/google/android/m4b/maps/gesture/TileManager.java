// Plain stand-in of an absent map SDK class: the shared tile state; with no tiles, resetting it clears nothing.
package com.google.android.m4b.maps.gesture;

public final class TileManager {
    public static void reset() {
    }
}
