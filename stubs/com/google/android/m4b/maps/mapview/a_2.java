// Plain stand-in of an absent map SDK class: keeps the last camera position handed back to it.
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.aw.b_2;

final class a_2 {
    final d_2 d = new d_2();
    private b_2 camera;

    static void access$200(a_2 target, b_2 camera) {
        target.camera = camera;
    }
}
