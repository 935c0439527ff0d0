// Plain stand-in of an absent map SDK class: the GL state tile and label overlays draw with; the renderer that makes it is not part of this build.
package com.google.android.m4b.maps.gl;

import javax.microedition.khronos.opengles.GL10;

public class GlContext {
    private final GL10 gl;

    public GlContext(GL10 gl) {
        this.gl = gl;
    }

    public GL10 getGl() {
        return gl;
    }

    public void enableStencil() {
    }

    public void disableStencil() {
    }

    public void enableBlend() {
    }

    public void pushState() {
    }

    public void popState() {
    }
}
