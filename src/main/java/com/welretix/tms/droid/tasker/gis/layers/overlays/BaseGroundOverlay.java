/*
 * Wraps a map ground overlay for a task record so it can be set up before a map exists, added
 * once, kept in line with the camera, and torn down. addToMap creates the overlay from the held
 * options, replays any update flagged while no map was set, attaches the subclass tag, and drops
 * the options. After that, updateOverlay copies camera bearing changes onto the overlay. When
 * scaling is on, it also resizes the overlay so it keeps the same on-screen width at every zoom.
 * removeFromMap releases the overlay, the bitmap and the map reference.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlays;

import android.graphics.Bitmap;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.GroundOverlayOptions;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.gis.layers.overlay.animators.OverlayAnimator;
import com.welretix.tms.droid.tasker.gis.layers.overlay2.PolygonLayer;
import com.welretix.tms.droid.tasker.records.TaskRecord;

public abstract class BaseGroundOverlay implements Taggable {

    public final TaskRecord item;

    private final MapHost host;
    private final boolean scaleWithZoom;

    protected GroundOverlay groundOverlay;
    protected GroundOverlayOptions options;
    protected Bitmap bitmap;
    protected GoogleMap map;

    /* cached data */
    private boolean pendingUpdate;
    private float lastBearing;
    /**
     * Starts at the layer's default zoom, so the first resize happens only once the camera zoom
     * differs from that value.
     */
    private float lastZoom = PolygonLayer.defaultZoom;

    /**
     * Width in screen pixels that the overlay should cover; updateOverlay multiplies it by meters
     * per pixel to get the width in meters.
     */
    public abstract float getScale();


    @SuppressWarnings("UnusedDeclaration")
    BaseGroundOverlay(MapHost layerHost, TaskRecord item, GroundOverlayOptions options,
                      Bitmap bitmap, boolean scaleWithZoom) {
        this.host = layerHost;
        this.item = item;
        this.options = options;
        this.bitmap = bitmap;
        this.scaleWithZoom = scaleWithZoom;

        // The map is still null here, so this call only sets pendingUpdate, which addToMap
        // replays.
        updateOverlay();
    }

    public void addToMap(GoogleMap googleMap) {
        map = googleMap;
        groundOverlay = googleMap.addGroundOverlay(options);
        // Replays the deferred update so the new overlay gets the current bearing and size
        // straight away.
        if (pendingUpdate)
            updateOverlay();
        OverlayAnimator.animate(groundOverlay);
        Object tag = getTag();
        if (tag != null)
            groundOverlay.setTag(tag);
        // The options are released after the add, so addToMap is meant to run once per instance.
        options = null;
    }

    public void recycleBitmap() {
        // Any throwable, including one from an already cleared bitmap, is swallowed so teardown
        // always reaches the null assignment.
        try {
            bitmap.recycle();
        } catch (Throwable ignore) {}
        bitmap = null;
    }

    public void removeFromMap() {
        if (groundOverlay != null) {
            groundOverlay.remove();
            groundOverlay = null;
        }
        recycleBitmap();
        options = null;
        map = null;
    }

    public void updateOverlay() {
        if (map != null) {
            if (groundOverlay != null) {
                CameraPosition cameraPosition = host.getCameraPosition();
                // Bearing and zoom are compared with the last applied values, so an unchanged
                // camera makes no overlay calls.
                if (lastBearing != cameraPosition.bearing) {
                    lastBearing = cameraPosition.bearing;
                    groundOverlay.setBearing(lastBearing);
                }
                if (scaleWithZoom && (lastZoom != cameraPosition.zoom)) {
                    lastZoom = cameraPosition.zoom;
                    // Example: getScale 100 px at 2 meters per pixel gives a 200 m wide overlay,
                    // and the position is set again to keep it anchored at the record.
                    double meterPerPixel = MapGeoUtils.metersPerPixel(item.getLocation().latitude, lastZoom);
                    float width = (float) (getScale() * meterPerPixel);
                    groundOverlay.setDimensions(width);
                    groundOverlay.setPosition(item.getLocation());
                }
            } else if (options != null)
                options.bearing(host.getCameraPosition().bearing);
        }
        else
            pendingUpdate = true;
    }
}
