// Plain stand-in of an absent map SDK class: the state of one frame: the GL handle, its time and a request for the next frame.
package com.google.android.m4b.maps.render;

import com.google.android.m4b.maps.stroke.FrameClock;

import javax.microedition.khronos.opengles.GL10;

public class RenderContext implements FrameClock {
    private final GL10 gl;
    private final long time;
    private boolean frameRequested;

    public RenderContext(GL10 gl, long time) {
        this.gl = gl;
        this.time = time;
    }

    public GL10 getGl() {
        return gl;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void requestFrame() {
        frameRequested = true;
    }
}
