// Plain stand-in of an absent map SDK class: which tiles and styles a layer of the styled map view keeps; the stand-in names no styles.
package com.google.android.m4b.maps.tile;

public final class bh {
    public static final bh a = new bh();
    public static final bh b = new bh();
    public static final bh d = new bh();
    public static final bh e = new bh();
    public static final bh f = new bh();
    public static final bh h = new bh();
}
