// Plain stand-in of an absent map SDK class: a bitmap drawn as a sprite, counted by its users; uploads nothing.
package com.google.android.m4b.maps.stroke;

import android.graphics.Bitmap;

public class BitmapSprite {
    private final GlContext gl;
    private Bitmap bitmap;
    private boolean blended;
    private int refCount = 1;

    public BitmapSprite(GlContext gl) {
        this.gl = gl;
    }

    public void setBlended(boolean blended) {
        this.blended = blended;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float width() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public float height() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public void retain() {
        refCount++;
    }

    public void release() {
        refCount--;
    }

    public int refCount() {
        return refCount;
    }
}
