// Plain stand-in of an absent map SDK class: readies a reported camera position for the map's listeners; the plain one hands it on as it is.
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.aw.b_2;

final class d_2 {
    b_2 a(b_2 camera, float zoom) {
        return camera;
    }

    static b_2 a(b_2 camera) {
        return camera;
    }
}
