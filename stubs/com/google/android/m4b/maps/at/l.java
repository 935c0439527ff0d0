// Plain stand-in of an absent map SDK class: fetches the styled map view's tiles; with no map server it fetches none.
package com.google.android.m4b.maps.at;

import android.content.Context;

import com.google.android.m4b.maps.streetview.MapServices;
import com.google.android.m4b.maps.streetview.dq;

public class l {
    private boolean closed;

    public l(Context context, dq source, MapServices services, com.google.android.m4b.maps.z.v threadCheck) {
    }

    public void c() {
        closed = true;
    }
}
