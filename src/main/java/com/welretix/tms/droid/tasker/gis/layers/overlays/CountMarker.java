/*
 * Builds map markers for single records. Each bitmap is a white background, a border tinted with
 * the record's priority colour and a circle, topped with a trap or sensor icon or, when a count is
 * given, that number. The drawables are loaded once, mutated so that tinting and bounds do not
 * change other users of the same resources, and sized at twice their minimum or intrinsic size.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlays;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.records.Record;

public class CountMarker extends BaseMarker {
    protected static final Drawable markerBackground;
    protected static final Drawable markerBorder;
    protected static final Drawable trapIcon;
    protected static final Drawable sensorIcon;
    protected static final Drawable markerCircle;

    static {
        final Resources res = TaskerApp.getInstance().getResources();
        markerBackground = res.getDrawable(DrawableResources.maps_map_marker_bg_white_border).mutate();
        markerBorder = res.getDrawable(DrawableResources.ic_maps_map_marker_bg_white_border).mutate();
        markerCircle = res.getDrawable(DrawableResources.ic_maps_map_marker_circle).mutate();
        trapIcon = res.getDrawable(DrawableResources.ic_map_snt_trap).mutate();
        sensorIcon = res.getDrawable(DrawableResources.ic_map_snt_sensor).mutate();

        markerBorder.setBounds(0, 0, markerBorder.getMinimumWidth() * 2, markerBorder.getMinimumHeight() * 2);
        markerCircle.setBounds(0, 0, markerCircle.getMinimumWidth() * 2, markerCircle.getMinimumHeight() * 2);
        markerBackground.setBounds(0, 0, markerBackground.getIntrinsicWidth() * 2, markerBackground.getIntrinsicHeight() * 2);
        trapIcon.setBounds(0, 0, trapIcon.getMinimumWidth() * 2, trapIcon.getMinimumHeight() * 2);
        sensorIcon.setBounds(0, 0, sensorIcon.getMinimumWidth() * 2, sensorIcon.getMinimumHeight() * 2);
    }

    protected CountMarker(Record item, long id, int type, MarkerOptions options, Bitmap bitmap) {
        super(item, id, options, bitmap);
    }

    /**
     * A count of -1 makes renderBitmap draw the icon instead of a number.
     */
    public static CountMarker create(Record item, int type, float zIndex, TextPaint paint) {
        return createWithCount(item, type, -1, zIndex, paint);
    }

    /**
     * The marker is placed at the record's location, and the record id serves as its id.
     */
    public static CountMarker createWithCount(Record item, int type, int count, float zIndex, TextPaint paint) {
        final MarkerOptions mo = new MarkerOptions();
        mo.position(item.getLocation());
        final Bitmap bitmap = renderBitmap(pickIcon(type), item.priority, count, paint);
        mo.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        mo.zIndex(zIndex);
        return new CountMarker(item, item.recordId, type, mo, bitmap);
    }

    /**
     * The bitmap is twice the background's intrinsic size. The border tint stays on the shared
     * drawable until the next call sets it again.
     */
    private static Bitmap renderBitmap(Drawable icon, int color, int count, TextPaint paint) {

        markerBorder.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        Bitmap bitmap = Bitmap.createBitmap(markerBackground.getIntrinsicWidth() * 2, markerBackground.getIntrinsicHeight() * 2, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);

        markerBackground.draw(canvas);
        markerBorder.draw(canvas);
        markerCircle.draw(canvas);
        if (count == -1) {
            icon.draw(canvas);
        } else {
            final String text = "" + (count == -1 ? 1 : count);
            final Rect textBounds = new Rect();

            paint.getTextBounds(text, 0, text.length(), textBounds);
            // Centres the number within the circle using the text bounds. For example, a 20x20
            // circle and 10x8 text give x = (39 - 10) / 2 = 14.5 and baseline y = (37 + 8) / 2 =
            // 22.5.
            canvas.drawText(text,
                    (markerCircle.getIntrinsicWidth() * 1.95f - Math.abs(textBounds.width())) / 2,
                    (markerCircle.getIntrinsicHeight() * 1.85f + Math.abs(textBounds.height())) / 2,
                    paint);
        }

        return bitmap;
    }

    /**
     * Type 1 picks the sensor icon; any other value picks the trap icon.
     */
    private static Drawable pickIcon(int type) {
        if (type != 1) {
            return trapIcon;
        }
        return sensorIcon;
    }

    /**
     * Returns the record itself.
     */
    @Override
    public Object getTag() {
        return item;
    }

}
