// Plain stand-in of an absent map SDK class: a label's image; with no renderer it is empty and draws nothing.
package com.google.android.m4b.maps.label;

import android.graphics.Bitmap;

import com.google.android.m4b.maps.gesture.DrawContext;
import com.google.android.m4b.maps.gesture.RenderState;
import com.google.android.m4b.maps.projection.Projection;
import com.google.android.m4b.maps.render.RenderContext;
import com.google.android.m4b.maps.render.TextureSource;
import com.google.android.m4b.maps.source.LabelParams;
import com.google.android.m4b.maps.tile.LabelLine;
import com.google.android.m4b.maps.tile.TileElement;

public class LabelImage {
    private final float width;
    private final float height;
    private Alignment alignment = Alignment.CENTER;

    LabelImage(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static LabelImage create(LabelLine line, TileElement element, Projection projection,
            TextureSource<Bitmap> textures, RenderState renderState, LabelParams params) {
        return new LabelImage(0f, 0f);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void draw(RenderContext rc, Projection projection, DrawContext drawContext) {
    }

    public void prepareGl(RenderContext rc) {
    }

    public void releaseGl(RenderContext rc) {
    }
}
