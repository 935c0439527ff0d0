/*
 * Draws one greenhouse bay's outline path as a white dashed stroke and carries a DashStyle that
 * callers reach through getStyle. setBay points the same overlay at another bay.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.welretix.tms.droid.tasker.Dimens;

public class BayDashOverlay {

    protected int bayIndex;
    protected GreenhouseLayer.Bay bay;

    protected DashStyle style;

    public BayDashOverlay(int bayIndex, GreenhouseLayer.Bay bay) {
        // Starts enabled, with offset and gap 0, until a caller changes it.
        style = new DashStyle(true, 0, 0);
        setBay(bayIndex, bay);
    }

    public void draw(Context context, Canvas canvas) {

        Paint basePaint = new Paint();
        basePaint.setColor(Color.WHITE);
        basePaint.setStyle(Paint.Style.STROKE);
        // Stroke width and dash length come from dimension resources; each dash is followed by a
        // gap of the same length, starting at phase 0.
        int strokeWidth = context.getResources().getDimensionPixelOffset(Dimens.bay_dash_width);
        basePaint.setStrokeWidth(strokeWidth);

        float intervalSize = context.getResources().getDimensionPixelOffset(Dimens.bay_dash_length);
        basePaint.setPathEffect(new DashPathEffect(new float[]{intervalSize, intervalSize}, 0));

        canvas.drawPath(bay.outline, basePaint);
    }

    public DashStyle getStyle() {
        return style;
    }

    public void setBay(int bayIndex, GreenhouseLayer.Bay bay) {
        this.bayIndex = bayIndex;
        this.bay = bay;
    }

    public static class DashStyle {
        public boolean enabled;
        public int offset;
        public int gap;

        public DashStyle(boolean enabled, int offset, int gap) {
            this.enabled = enabled;
            this.offset = offset;
            this.gap = gap;
        }
    }
}
