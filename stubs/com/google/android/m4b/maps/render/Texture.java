// Plain stand-in of an absent map SDK class: a GL texture; keeps its bitmap, uploads nothing.
package com.google.android.m4b.maps.render;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

import com.google.android.m4b.maps.gl.GlState;

public class Texture {
    private final GlState state;
    private Bitmap bitmap;

    public Texture(GlState state) {
        this.state = state;
    }

    /** The smallest power of two at least as large as the size and the minimum. */
    public static int paddedSize(int size, int minimum) {
        int padded = minimum;
        while (padded < size) {
            padded <<= 1;
        }
        return padded;
    }

    public void load(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void bind(GL10 gl) {
    }

    public void release() {
        bitmap = null;
    }
}
