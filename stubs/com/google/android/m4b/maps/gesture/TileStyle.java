// Plain stand-in of an absent map SDK class: a style a tile overlay draws a level with.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.gl.GlContext;
import com.google.android.m4b.maps.tile.IndoorLevel;
import com.google.android.m4b.maps.view.ViewState;

import java.util.Set;

public interface TileStyle extends Comparable {
    Set<? extends IndoorLevel> getLevels();

    void beginPass(GlContext context, ViewState viewState, DrawState drawState, double zoom);

    void endPass(GlContext context, DrawState pass);
}
