// Plain stand-in of an absent map SDK class: a label's texture; holds its size, uploads nothing.
package com.google.android.m4b.maps.gl;

import javax.microedition.khronos.opengles.GL10;

public class LabelTexture {
    private final float width;
    private final float height;

    public LabelTexture(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getHeight() {
        return height;
    }

    public float getMaxU() {
        return 1f;
    }

    public float getMaxV() {
        return 1f;
    }

    public void bind(GL10 gl) {
    }

    public void release() {
    }
}
