// Plain stand-in of an absent map SDK class: an overlay of the styled map view with no tiles.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.tile.bh;

public class ce extends ca {
    ce(bh kind) {
        super(kind, kind);
    }
}
