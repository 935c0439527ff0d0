// Plain stand-in of an absent map SDK class: a buffer of texture coordinates; binds nothing.
package com.google.android.m4b.maps.buffer;

import com.google.android.m4b.maps.gl.GlState;

public class TexCoordBuffer {
    public void bind(GlState state) {
    }
}
