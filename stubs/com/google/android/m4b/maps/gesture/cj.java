// Plain stand-in of an absent map SDK class: the styled map view's shared tile state.
package com.google.android.m4b.maps.gesture;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class cj {
    private cj() {
    }

    /** Readies the tiles of a kind and style; with no tile store there are none to ready. */
    public static void a(com.google.android.m4b.maps.tile.bh kind, Context context, Configuration resourceConfig,
            Resources.Theme styleConfig, int width, int height, com.google.android.m4b.maps.ab.q tileStore,
            com.google.android.m4b.maps.streetview.dq source, com.google.android.m4b.maps.at.k renderStyle,
            com.google.android.m4b.maps.streetview.ev projection, String styleId) {
    }
}
