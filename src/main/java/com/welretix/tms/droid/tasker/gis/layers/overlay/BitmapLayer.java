/*
 * Renders a subclass's drawing into a bitmap sized by getSize. The bitmap is created on the first
 * render and reused by later renders until recycle frees it, so getSize is read again only after
 * recycle. ARGB_4444 uses 16 bits per pixel.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

public abstract class BitmapLayer {

    protected Bitmap bitmap;
    protected Context context;

    public BitmapLayer(Context context) {
        this.context = context;
    }

    public abstract Point getSize();

    protected abstract void draw(Canvas c);

    public Bitmap render() {
        if (bitmap == null) {
            Point p = getSize();
            bitmap = Bitmap.createBitmap(p.x, p.y, Bitmap.Config.ARGB_4444);
        }
        Canvas c = new Canvas(bitmap);
        draw(c);
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
