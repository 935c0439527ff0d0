/*
 * Map item carrying the paints and rectangles needed to draw a square icon recoloured to one tint.
 * setTint updates the fill colour and the tint filter together. The bounds start as a fixed source
 * square and an empty destination.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.model;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import app.camera.capture.DisplayUtils;

public class TintableIcon extends MapItem {
    /**
     * Both are 40 dp in pixels, computed once when the class loads; the source square uses
     * ICON_WIDTH on both sides.
     */
    public final static int ICON_WIDTH = DisplayUtils.dpToPx(40f);
    public final static int ICON_HEIGHT = DisplayUtils.dpToPx(40f);
    public final Paint outlinePaint;
    public final Paint tintPaint;
    public final Paint fillPaint;
    public final Rect srcBounds;
    public final Rect destBounds;

    public TintableIcon() {
        super();

        this.fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        tintPaint = new Paint();
        tintPaint.setAntiAlias(true);

        this.outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);

        this.srcBounds = new Rect(0, 0, ICON_WIDTH, ICON_WIDTH);
        // Empty until a caller sets where the icon should be drawn.
        this.destBounds = new Rect();
    }

    /**
     * fillPaint gets the plain colour, and tintPaint gets a new SRC_ATOP filter that recolours
     * whatever it draws while keeping that content's alpha. outlinePaint is left unchanged.
     */
    public void setTint(int color) {
        fillPaint.setColor(color);
        tintPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));

    }
}
