/*
 * Renders one string onto a canvas with a caller-supplied paint and reports the supplied text
 * bounds as its size.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

public class TextOverlay extends BitmapLayer {

    protected String text;

    protected TextPaint paint;

    protected Rect bounds;

    public TextOverlay(Context context, String text, TextPaint paint, Rect bounds) {
        super(context);
        this.text = text;
        this.paint = paint;
        this.bounds = bounds;
    }

    @Override
    protected void draw(Canvas canvas) {
        int textWidth = bounds.right - bounds.left;
        int textHeight = bounds.bottom - bounds.top;
        int x = (canvas.getWidth() - textWidth) / 2;
        // Baseline sits at the vertical centre plus half the text height, in integer arithmetic: a
        // canvas 40 high with bounds 12 high gives y 26; the text starts at x 0.
        int y = canvas.getHeight() / 2 + textHeight / 2;
        canvas.drawText(text, 0, y, paint);
    }

    @Override
    public Point getSize() {
        return new Point(bounds.right - bounds.left, bounds.bottom - bounds.top);
    }

}
