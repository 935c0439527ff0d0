package com.welretix.tms.droid.tasker.gis.layers.overlays;

import android.graphics.Bitmap;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.welretix.tms.droid.tasker.gis.layers.overlay.animators.OverlayAnimator;
import com.welretix.tms.droid.tasker.records.Record;

public abstract class BaseMarker implements Taggable {

    public final Record item;

    protected Marker marker2;
    protected MarkerOptions markerOptions2;
    protected Bitmap bitmap2;

    BaseMarker(Record item, long id, MarkerOptions markerOptions, Bitmap bitmap) {
        this.item = item;
        markerOptions2 = markerOptions;
        bitmap2 = bitmap;
    }

    /**
     * markerOptions2 is cleared after the first add, so calling addToMap a second time would pass
     * null to addMarker.
     */
    public void addToMap(GoogleMap map) {
        marker2 = map.addMarker(markerOptions2);
        OverlayAnimator.animate(marker2);
        Object tag = getTag();
        if (tag != null)
            marker2.setTag(tag);
        markerOptions2 = null;
    }

    /**
     * Recycle failures are swallowed, and the reference is cleared either way so it is never
     * recycled twice.
     */
    public void recycleBitmap() {
        try {
            bitmap2.recycle();
        } catch (Throwable e) {
        }
        bitmap2 = null;
    }

    public void removeFromMap() {
        if (marker2 != null) {
            marker2.remove();
            marker2 = null;
        }
        recycleBitmap();
        markerOptions2 = null;
    }
}
