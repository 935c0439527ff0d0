// Plain stand-in of an absent map SDK class: GL helpers.
package com.google.android.m4b.maps.gl;

import javax.microedition.khronos.opengles.GL10;

public final class GlUtil {
    /** Sets the GL colour from 0xAARRGGBB. */
    public static void setColor(GL10 gl, int color) {
        gl.glColor4f(((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f,
                ((color >>> 24) & 0xff) / 255f);
    }
}
