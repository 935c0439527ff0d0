/*
 * Draws a drawable resource stretched over the whole canvas given to draw(), loading it once with
 * no theme in the constructor.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

public class ImageOverlay extends BitmapLayer {

    private Drawable drawable;

    public ImageOverlay(Context context, int idResource) {
        super(context);
        drawable = ResourcesCompat.getDrawable(context.getResources(), idResource, null);
    }

    @Override
    protected void draw(Canvas canvas) {
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
    }

    @Override
    public Point getSize() {
        // Reports the intrinsic size, which Android gives as -1 for drawables without one.
        return new Point(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

}
