// Plain stand-in of an absent map SDK class: the GL state an overlay draws with; the renderer that makes it is not part of this build.
package com.google.android.m4b.maps.stroke;

import javax.microedition.khronos.opengles.GL10;

public class GlContext {
    public final Shader shader = new Shader();
    public final GL10 gl;

    public GlContext(GL10 gl) {
        this.gl = gl;
    }

    public GL10 getGl() {
        return gl;
    }

    public void beginDraw() {
    }

    /** The shader set-up draws use; it configures nothing. */
    public static final class Shader {
        public void bind(GlContext context) {
        }
    }
}
