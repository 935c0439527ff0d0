// Plain stand-in of an absent map SDK class: a GL texture; nothing is uploaded or bound.
package com.google.android.m4b.maps.stroke;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

final class GlTexture {
    private final GL10 gl;
    private boolean mipmaps;
    private Bitmap bitmap;

    GlTexture(GlContext glContext) {
        this.gl = glContext.gl;
    }

    GL10 getGl() {
        return gl;
    }

    void setMipmaps(boolean mipmaps) {
        this.mipmaps = mipmaps;
    }

    void upload(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    void bind(GL10 gl) {
    }

    void retain() {
    }

    void release() {
    }
}
