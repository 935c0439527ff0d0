package com.google.android.m4b.maps.geometry;

/**
 * How the points of a tile are stored: a read delta is shifted left by shift (right when
 * negative) and offsetX/offsetY are added to give world coordinates.
 */
public final class DecodeContext {
    /**
     * Example: shift 2, delta 3 and offsetX 100 give x = 3 << 2 + 100 = 112.
     */
    public int shift;
    public int offsetX;
    public int offsetY;
}
