/*
 * Renders a task record's text label as a bitmap ground overlay that keeps a fixed on-screen size
 * and appears only at or above the record's minimum zoom, held in scale. create first measures the
 * label and, against the records in the given lists, raises minimum zooms until nearby labels stop
 * overlapping. The measured pixel width is kept in recordType and half of it in recordId2.
 * updateLabels rebuilds labels for a zoom and parks the overlays it replaces in a static list,
 * which removeAll later takes off the map.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlays;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import app.camera.capture.DisplayUtils;

import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.GroundOverlayOptions;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.gis.layers.overlay2.LayerStructureFactory.LayerStructure;
import com.welretix.tms.droid.tasker.gis.layers.overlay2.PolygonLayer.PolygonStructure;
import com.welretix.tms.droid.tasker.records.TaskRecord;

import java.util.ArrayList;

public class LabelOverlay extends BaseGroundOverlay {

    private static final TextPaint fillPaint;
    private static final TextPaint strokePaint;

    /**
     * Label height is 1.3 text sizes to leave room below the baseline. Example: text size 24 gives
     * height 31 and half height 15.
     */
    private final static int textSize = TaskerApp.getInstance().getResources().getDimensionPixelSize(Dimens.small_text_12);
    private final static int labelHeight = (int)(1.3f * textSize);
    private final static int labelHalfHeight = labelHeight / 2;

    /**
     * Becomes the minimum zoom of any record whose scale is still -1.
     */
    public static float zoomThreshold = 13.0f;

    private static float labelZIndex;

    static {
        Typeface typeface = DisplayUtils.getRegularTypeface();

        fillPaint = new TextPaint();
        // The same text is drawn filled and then stroked in a contrasting colour, giving an
        // outline that stays readable over both light and dark tiles.
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFakeBoldText(true);
        fillPaint.setAntiAlias(true);
        fillPaint.setTypeface(typeface);
        fillPaint.setTextSize(textSize);

        strokePaint = new TextPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFakeBoldText(true);
        strokePaint.setAntiAlias(true);
        strokePaint.setTypeface(typeface);
        strokePaint.setStrokeWidth(1.0f);
        strokePaint.setTextSize(textSize);
    }

    /**
     * Overlays waiting to be taken off the map; removeAll empties it.
     */
    private static ArrayList<LabelOverlay> instances = new ArrayList<LabelOverlay>();

    LabelOverlay(MapHost layerHost, TaskRecord item, GroundOverlayOptions options, Bitmap bitmap) {
        super(layerHost, item, options, bitmap, true);
    }

    public static LabelOverlay create(MapHost layerHost, TaskRecord item,
                             String label,
                             ArrayList<LayerStructure> list1,
                             ArrayList<LayerStructure> list2, float zoom) {
        // Measuring and overlap resolution run before the zoom check, so minimum zooms are settled
        // even when the label is not shown yet.
        prepareText(item, label, list1, list2);

        // Example: zoom 14 against a minimum of 15.2 returns null, so no label is drawn.
        if (zoom < item.scale)
            return null;

        // the label covers its measured width, drawn at its text size (the width rule of getScale)
        int width = (int)(tilePixels(item) * MapGeoUtils.metersPerPixel(item.getLocation().latitude, zoom));

        GroundOverlayOptions options = new GroundOverlayOptions();

        Bitmap bitmap = renderBitmap(label, item.recordType, item.canEdit);

        options.image(BitmapDescriptorFactory.fromBitmap(bitmap));
        if (bitmap != null) {
            // The width is in meters, and the overlay height follows the bitmap's aspect ratio.
            options.position(item.getLocation(), width);
            options.zIndex(labelZIndex);

            LabelOverlay instance = new LabelOverlay(layerHost, item, options, bitmap);
            // No map is set yet, so this only flags the update for addToMap.
            instance.updateOverlay();

            return instance;
        }
        return null;
    }

    /**
     * The width argument is the measured text width. The paints are shared statics, so their
     * colours are set again on every call.
     */
    private static Bitmap renderBitmap(String label, int width, boolean darkText) {
        if (darkText) {
            fillPaint.setColor(Color.BLACK);
            strokePaint.setColor(Color.WHITE);
        }
        else {
            fillPaint.setColor(Color.WHITE);
            strokePaint.setColor(Color.BLACK);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, labelHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // A baseline at one text size leaves about 0.3 text sizes of the bitmap below it.
        canvas.drawText(label, 0, textSize, fillPaint);
        canvas.drawText(label, 0, textSize, strokePaint);
        return bitmap;
    }

    public static void setZoomThreshold(float threshold) {
        zoomThreshold = threshold;
    }

    public static void updateLabels(MapHost layerHost, ArrayList<LayerStructure> list1, float zoom) {
        // Below the threshold nothing is rebuilt, so labels keep their last overlay.
        if (zoom >= zoomThreshold) {
            for (LayerStructure s : list1) {
                // Every entry is cast to PolygonStructure, so list1 is expected to hold only
                // those.
                PolygonStructure ps = (PolygonStructure)s;
                BaseGroundOverlay overlay = ps.subLayer;
                if (overlay == null)
                    continue;
                TaskRecord record = (TaskRecord)s.item;
                LabelOverlay newOverlay;
                // Below the record's minimum zoom the old overlay is queued and the sub-layer
                // cleared. A visible one is queued and rebuilt, and any other record is left as it
                // is.
                if (zoom < record.scale) {
                    // queued for removal by removeAll()
                    ((ArrayList) instances).add(overlay);
                    newOverlay = null;
                }
                else if (overlay.item.visible) {
                    ((ArrayList) instances).add(overlay);
                    newOverlay = create(layerHost, record, record.label, list1, null, zoom);
                }
                else
                    continue;
                ps.subLayer = newOverlay;
            }
        }
    }

    public static void removeAll() {
        // Removing from the end avoids shifting the remaining entries.
        for (int i = instances.size() - 1; i > -1; i--)
            instances.remove(i).removeFromMap();
    }

    public static void setLabelZIndex(float zIndex) {
        labelZIndex = zIndex;
    }

    private static void prepareText(TaskRecord item, String label,
                             ArrayList<LayerStructure> list1,
                             ArrayList<LayerStructure> list2) {
        if (!item.isVisible())
            return;

        item.visible = false;
        // recordType and recordId2 hold the label's pixel width and half-width; resolveOverlaps
        // and separateLabels read them.
        item.recordType = (int) fillPaint.measureText(label, 0, label.length());
        item.recordId2 = item.recordType / 2;

        // -1 means no minimum zoom has been set yet.
        if (item.scale == -1)
            item.scale = zoomThreshold;

        resolveOverlaps(list1, item);
        resolveOverlaps(list2, item);

    }

    private static void separateLabels(TaskRecord item1, TaskRecord item2,
                                boolean modifyBoth, int width) {
        double verticalDistance = MapGeoUtils.cornerDistance(true, item1.getLocation(), item2.getLocation());
        double horizontalDistance = MapGeoUtils.cornerDistance(false, item1.getLocation(), item2.getLocation());

        // The average of the two half-widths. Example: widths 100 and 60 give half-widths 50 and
        // 30, so halfWidth is 40.
        int halfWidth = (item1.recordId2 + item2.recordId2) / 2;

        // meters-per-pixel
        double meterPerPixel = MapGeoUtils.metersPerPixel(item1.getLocation().latitude, item1.scale);

        // raise the minimum zoom until the two labels no longer overlap
        while (verticalDistance < (int)(labelHalfHeight * meterPerPixel) && horizontalDistance < (int)(halfWidth * meterPerPixel)) {
            // Meters per pixel halve with each zoom level, so five steps of 0.2 halve the pixel
            // thresholds, and the loop ends once either distance exceeds its threshold.
            item1.scale += 0.2f;
            if (modifyBoth)
                item2.scale += 0.2f;

            meterPerPixel = MapGeoUtils.metersPerPixel(item1.getLocation().latitude, item1.scale);
        }
    }

    private static void resolveOverlaps(ArrayList<LayerStructure> list, TaskRecord item) {
        if (list == null)
            return;

        int count = list.size();

        // One below the map's maximum zoom; tied records are raised together only while below it.
        int maxZoom = MapGeoUtils.getMaxZoom() - 1;

        for (int i = 0; i < count; i++) {

            LayerStructure structure = list.get(i);
            TaskRecord other = (TaskRecord)structure.item;

            // Records whose recordType is -1 take no part in overlap checks.
            if (other.recordType == -1)
                continue;

            // The whole-number parts of the minimum zooms decide which label is raised. The record
            // with the lower one is moved up, and on a tie both are.
            int otherLimit = (int)other.scale;
            int itemLimit = (int)item.scale;

            if (otherLimit > itemLimit)
                separateLabels(item, other, false, maxZoom);
            else if (itemLimit > otherLimit)
                separateLabels(other, item, false, maxZoom);
            else {
                if (itemLimit < maxZoom)
                    separateLabels(item, other, true, maxZoom);
            }
        }

    }

    @Override
    public float getScale() {
        // Gives BaseGroundOverlay the label's on-screen width for resizing on zoom changes.
        return tilePixels(item);
    }

    /**
     * The label's measured width (recordType) in 256-pixel-tile pixels: the map's tiles are 256 dp, so a screen
     * pixel covers the tile pixel's meters over the density. create and every zoom change size the label by it.
     */
    private static float tilePixels(TaskRecord item) {
        return item.recordType / TaskerApp.getInstance().getResources().getDisplayMetrics().density;
    }

    @Override
    public Object getTag() {
        return null;
    }

}
