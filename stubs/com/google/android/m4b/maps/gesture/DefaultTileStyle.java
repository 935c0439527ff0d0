// Plain stand-in of an absent map SDK class: the style of levels no layer styles; sets nothing.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.gl.GlContext;
import com.google.android.m4b.maps.tile.IndoorLevel;
import com.google.android.m4b.maps.view.ViewState;

import java.util.Collections;
import java.util.Set;

public class DefaultTileStyle implements TileStyle {
    private final TileOverlay overlay;

    public DefaultTileStyle(TileOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public Set<? extends IndoorLevel> getLevels() {
        return Collections.emptySet();
    }

    @Override
    public void beginPass(GlContext context, ViewState viewState, DrawState drawState, double zoom) {
    }

    @Override
    public void endPass(GlContext context, DrawState pass) {
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
