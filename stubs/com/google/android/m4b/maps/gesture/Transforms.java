// Plain stand-in of an absent map SDK class: GL transforms for billboards; with no renderer they change nothing.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.geometry.IntVector3;
import com.google.android.m4b.maps.projection.Projection;

import javax.microedition.khronos.opengles.GL10;

public final class Transforms {
    public static void applyBillboard(GL10 gl, Projection projection, IntVector3 location, float scale) {
    }

    public static void applyRotation(GL10 gl, Projection projection) {
    }
}
