/*
 * Map item holding one filled, anti-aliased Paint coloured from a HasColor source.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.model;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class ColorIndicator extends MapItem {
    public final Paint paint;
    public final HasColor colorSource;

    public ColorIndicator(HasColor colorSource) {
        this.colorSource = colorSource;
        this.paint = new Paint();

        int color = colorSource.getColor();
        paint.setColor(color);
        // The colour is read once here, so the paint does not follow later changes in the source;
        // SRC_ATOP recolours drawn pixels while keeping their alpha.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }
}
