// Plain stand-in of an absent map SDK class: the map renderer; the stand-in draws nothing.
package com.google.android.m4b.maps.gesture;

public interface Renderer {
    void renderFrame();

    void wake();

    void requestRender(boolean now, boolean force);
}
