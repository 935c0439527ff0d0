/*
 * Carries a record's map marker from its options to placement and removal. addToMap creates and
 * animates the marker, attaches the subclass tag if one is given, and drops the options.
 * removeFromMap removes the marker, releases the bitmap and clears the options.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlays;

import android.graphics.Bitmap;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.welretix.tms.droid.tasker.gis.layers.overlay.animators.OverlayAnimator;
import com.welretix.tms.droid.tasker.records.Record;

public abstract class BaseMarker implements Taggable {

    public final Record item;

    protected Marker marker;
    protected MarkerOptions markerOptions;
    protected Bitmap bitmap;

    BaseMarker(Record item, long id, MarkerOptions markerOptions, Bitmap bitmap) {
        this.item = item;
        this.markerOptions = markerOptions;
        // The bitmap is held here until recycleBitmap or removeFromMap releases it.
        this.bitmap = bitmap;
    }

    /**
     * markerOptions is cleared after the first add, so calling addToMap a second time would pass
     * null to addMarker.
     */
    public void addToMap(GoogleMap map) {
        marker = map.addMarker(markerOptions);
        OverlayAnimator.animate(marker);
        Object tag = getTag();
        if (tag != null)
            marker.setTag(tag);
        markerOptions = null;
    }

    public void recycleBitmap() {
        try {
            // Failures while recycling are ignored so the reference is cleared in every case.
            bitmap.recycle();
        } catch (Throwable e) {
        }
        bitmap = null;
    }

    public void removeFromMap() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        recycleBitmap();
        markerOptions = null;
    }
}
