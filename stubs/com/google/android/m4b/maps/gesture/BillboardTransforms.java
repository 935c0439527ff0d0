// Plain stand-in of an absent map SDK class: GL transforms for labels facing the viewer; with no renderer they change nothing.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.camera.Viewport;
import com.google.android.m4b.maps.geometry.IntVector3;

import javax.microedition.khronos.opengles.GL10;

public final class BillboardTransforms {
    public static void translateTo(GL10 gl, Viewport viewport, IntVector3 point, float scale) {
    }

    public static void rotateTo(GL10 gl, Viewport viewport) {
    }
}
