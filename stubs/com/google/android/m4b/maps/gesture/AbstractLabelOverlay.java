// Plain stand-in of an absent map SDK class: an overlay of map labels that can be touched.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.camera.Viewport;
import com.google.android.m4b.maps.gl.GlContext;
import com.google.android.m4b.maps.view.ViewState;

import java.util.List;

public abstract class AbstractLabelOverlay implements LogTags {
    protected final TextureLabel textureLabel;

    protected AbstractLabelOverlay(TextureLabel textureLabel) {
        this.textureLabel = textureLabel;
    }

    public abstract OverlayType getType();

    public abstract void onDraw(GlContext context, ViewState viewState, DrawState pass);

    public abstract void collectTouchedLabels(List<PlacedLabel> hits, float x, float y, ViewState viewState,
            int maxgood);

    public abstract boolean shouldDraw(ViewState viewState, GlContext gl);

    @Override
    public int getCostPenalty() {
        return 0;
    }

    @Override
    public boolean isVisible(LogListItem label) {
        return true;
    }

    @Override
    public void collectLabels(List<PlacedLabel> labels, float x, float y, Viewport viewport, int threshold) {
    }
}
