// Plain stand-in of an absent map SDK class: the base of map labels; keeps what it is given, places and draws nothing.
package com.google.android.m4b.maps.label;

import com.google.android.m4b.maps.camera.MapCamera;
import com.google.android.m4b.maps.camera.Viewport;
import com.google.android.m4b.maps.feature.Feature;
import com.google.android.m4b.maps.feature.TextStyle;
import com.google.android.m4b.maps.geometry.ClipShape;
import com.google.android.m4b.maps.geometry.Shape;
import com.google.android.m4b.maps.gesture.DrawContext;
import com.google.android.m4b.maps.gesture.DrawState;
import com.google.android.m4b.maps.gl.GlContext;
import com.google.android.m4b.maps.gl.GlState;
import com.google.android.m4b.maps.graphics.LabelCanvas;
import com.google.android.m4b.maps.labels.LabelSource;
import com.google.android.m4b.maps.model.Style;
import com.google.android.m4b.maps.projection.Projection;
import com.google.android.m4b.maps.render.RenderContext;
import com.google.android.m4b.maps.render.RenderMode;
import com.google.android.m4b.maps.render.RenderPass;
import com.google.android.m4b.maps.tile.TileElement;
import com.google.android.m4b.maps.view.ViewState;

public abstract class LabelBase {
    protected final TileElement feature;
    protected final LabelSource source;
    protected final Style style;
    protected final int internalZIndex;
    protected final boolean animated;
    protected final boolean fadeInEnabled;
    protected final boolean zoomFadingEnabled;
    protected boolean visible = true;
    protected int alpha = 0x10000;
    private final float width;
    private final float height;
    private boolean fresh;

    protected LabelBase(TileElement feature, LabelSource source, Style style, float width, float height,
            int internalZIndex, boolean animated, boolean fadeEnabled) {
        this.feature = feature;
        this.source = source;
        this.style = style;
        this.width = width;
        this.height = height;
        this.internalZIndex = internalZIndex;
        this.animated = animated;
        this.fadeInEnabled = animated;
        this.zoomFadingEnabled = fadeEnabled;
    }

    public static int getTextColor(Style style, RenderMode mode) {
        return 0xff000000;
    }

    public static int getBackgroundColor(Style style, RenderMode mode) {
        return 0;
    }

    public static int alphaForScale(float rangeFactor) {
        return 0x10000;
    }

    public static int alphaFor(float factor) {
        return 0x10000;
    }

    public static float interpolate(com.google.android.m4b.maps.tile.Feature feature, float minScale, float maxScale,
            float fadeScale, float scale) {
        return Math.max(minScale, Math.min(maxScale, scale));
    }

    public static float computeTextSize(TextStyle textStyle, float min, float max, float scale, float density) {
        return Math.max(min, Math.min(max, min * scale)) * density;
    }

    public Feature getFeature() {
        return feature instanceof Feature ? (Feature) feature : null;
    }

    public LabelSource getSource() {
        return source;
    }

    public String getText() {
        return "";
    }

    public String getKey() {
        return getText();
    }

    public int getZIndex() {
        return internalZIndex;
    }

    public int getPriority() {
        return getZIndex();
    }

    public boolean isEarlyPlacement() {
        return animated;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    public float getMinZoom() {
        return 0f;
    }

    public float getMaxZoom() {
        return 0f;
    }

    public float getExtent() {
        return width * height;
    }

    public float getScreenArea() {
        return getExtent();
    }

    public float getSpanLength() {
        return width;
    }

    public boolean isSized() {
        return width >= 0 && height >= 0;
    }

    public boolean isImportant() {
        return false;
    }

    public boolean fadesWithZoom() {
        return false;
    }

    public Shape getOutline() {
        return null;
    }

    public Shape getScreenQuad() {
        return getOutline();
    }

    public Shape getShape() {
        return getScreenQuad();
    }

    public boolean intersects(ClipShape shape) {
        Shape own = getShape();
        return own != null && shape.intersects(own);
    }

    public boolean hitTest(ClipShape shape) {
        return intersects(shape);
    }

    public boolean isVisibleIn(ClipShape shape) {
        return intersects(shape);
    }

    public boolean prepare(Viewport viewport, LabelCanvas canvas) {
        return true;
    }

    public boolean tryNextPosition(Viewport viewport, LabelCanvas canvas) {
        return false;
    }

    public void release(LabelCanvas canvas) {
    }

    public void applyZoom(int zoom) {
    }

    public void draw(GlState glState, MapCamera camera, RenderPass pass) {
    }

    public void draw(RenderContext rc, Projection projection, DrawContext drawContext) {
    }

    public void onDraw(GlContext context, ViewState viewState, DrawState pass) {
    }

    public boolean updateForView(MapCamera camera, GlState glState) {
        return true;
    }

    public boolean update(Projection projection, RenderContext rc) {
        return true;
    }

    public boolean retryLayout(MapCamera camera, GlState glState) {
        return false;
    }

    public boolean advanceSlot(Projection projection, RenderContext rc) {
        return false;
    }

    public void prepareGl(RenderContext rc) {
    }

    public void releaseGl(RenderContext rc) {
    }

    public void reload(GlState glState) {
    }

    public void dispose(GlState glState) {
    }
}
