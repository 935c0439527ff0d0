// Plain stand-in of an absent map SDK class: the render loop's settings and the renderer it drives.
package com.google.android.m4b.maps.gesture;

public class RenderConfig {
    public int frameIntervalMillis;
    public Renderer renderer;
}
