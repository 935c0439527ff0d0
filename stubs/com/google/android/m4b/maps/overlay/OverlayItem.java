// Plain stand-in of an absent map SDK class: an item drawn by an overlay manager.
package com.google.android.m4b.maps.overlay;

import android.graphics.Bitmap;

import com.google.android.m4b.maps.camera.Camera;
import com.google.android.m4b.maps.geometry.MapPoint;
import com.google.android.m4b.maps.gesture.LogListItem;
import com.google.android.m4b.maps.gesture.OverlayManager;
import com.google.android.m4b.maps.gesture.RenderPass;
import com.google.android.m4b.maps.streetview.StreetViewItem;
import com.google.android.m4b.maps.stroke.GlContext;

public abstract class OverlayItem implements LogListItem, Comparable<OverlayItem> {
    public abstract void setOverlay(OverlayManager overlay);

    public abstract void update(Camera camera);

    public abstract void draw(GlContext gl, Camera camera, RenderPass pass);

    public abstract boolean isVisible();

    public abstract boolean isInView(Camera camera);

    public abstract boolean isSelected();

    public abstract void setSelected(boolean selected);

    public abstract boolean isDraggable();

    public abstract boolean hitTest(float x, float y, Camera camera);

    public abstract Bitmap getIcon();

    public abstract Location getLocation();

    public abstract void setPosition(MapPoint position);

    public abstract StreetViewItem toStreetViewItem();

    /** Where an item stands. */
    public interface Location {
        void getCenter(MapPoint out);
    }
}
