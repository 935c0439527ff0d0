// Plain stand-in of an absent map SDK class: something the map renderer draws.
package com.google.android.m4b.maps.overlay;

import com.google.android.m4b.maps.camera.Camera;
import com.google.android.m4b.maps.gesture.RenderPass;
import com.google.android.m4b.maps.stroke.GlContext;

public interface MapRenderer {
    void onDraw(GlContext gl, Camera camera, RenderPass pass);

    void onRecycle(GlContext gl);

    void onRestore(GlContext gl);
}
