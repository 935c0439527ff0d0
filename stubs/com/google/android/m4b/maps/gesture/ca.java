// Plain stand-in of an absent map SDK class: an overlay of the styled map view's tiles of one kind; with no tile renderer it keeps its kind and style and draws nothing.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.at.l;
import com.google.android.m4b.maps.au.y;
import com.google.android.m4b.maps.streetview.dq;
import com.google.android.m4b.maps.tile.bh;

public class ca extends com.google.android.m4b.maps.au.x {
    private final bh source;
    private final bh kind;
    private bh style;

    ca(bh source, bh kind) {
        this.source = source;
        this.kind = kind;
    }

    public static ca a(bh kind, int width, int height, dq source, l tileFetcher) {
        return new ca(kind, kind);
    }

    public static ca b(bh kind, int width, int height, dq source, l tileFetcher) {
        return new ca(kind, kind);
    }

    public static ca a(bh kind, int width, int height, dq source, l tileFetcher, String styleId) {
        return new ca(kind, kind);
    }

    public static ca a(bh baseKind, bh kind, int width, int height, dq source, l tileFetcher, String styleId) {
        return new ca(baseKind, kind);
    }

    public static ce a(int width, int height, bh kind, dq source, l tileFetcher) {
        return new ce(kind);
    }

    /** The overlay of indoor tiles; with no tile renderer there is none. */
    public static ca a(int width, int height, com.google.android.m4b.maps.al.o eventSource, dq source,
            l tileFetcher) {
        return null;
    }

    /** The kind of the tiles this overlay is made from. */
    public bh p() {
        return source;
    }

    public void a(bh style) {
        this.style = style;
    }

    @Override
    public void a(com.google.android.m4b.maps.ax.g_2 renderer, com.google.android.m4b.maps.aw.a_2 camera,
            com.google.android.m4b.maps.au.l pass) {
    }

    @Override
    public y d() {
        return y.UNUSED;
    }
}
