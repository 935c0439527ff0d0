// Plain stand-in of an absent map SDK class: an overlay that fills the view with one colour; draws nothing.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.gl.GlContext;
import com.google.android.m4b.maps.view.ViewState;

public class LayerOverlay {
    private final OverlayType type;
    private int color;

    public LayerOverlay(OverlayType type) {
        this.type = type;
    }

    public void fillAlpha(int color) {
        this.color = color;
    }

    public void onDraw(GlContext context, ViewState viewState, DrawState pass) {
    }
}
