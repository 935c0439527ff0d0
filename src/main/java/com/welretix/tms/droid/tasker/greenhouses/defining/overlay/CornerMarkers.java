package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;
import android.graphics.Point;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.gis.layers.overlay.ImageOverlay;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MarkerHolder;

/**
 * A managed pair of map markers used to represent a single corner of a greenhouse outline,
 * one for corner marker and one for corner marker "remove" (trash icon)
 */
public class CornerMarkers {

    /**
     * Corner icon keeps its layer so the number can be changed and re-rendered later.
     */
    protected MarkerHolder<CornerMarkerIcon> cornerMarker;
    protected MarkerHolder<ImageOverlay> trashMarker;

    /**
     * Tag restored on the corner marker after suppression; it carries this corner's index.
     */
    protected Amount activeTag;
    protected boolean cornerVisible;
    protected boolean trashVisible;
    protected boolean suppressed;

    /**
     * @param initialPos initial location on the map
     * @param cornerIdx this corner index (zero based)
     */
    public CornerMarkers(Context context, GoogleMap map, LatLng initialPos, int cornerIdx) {

        CornerMarkerIcon overlay = new CornerMarkerIcon(context, 0);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.flat(false);
        markerOptions.draggable(false);
        markerOptions.anchor(0.5f, 0.5f); //center anchor
        markerOptions.position(initialPos);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(overlay.render()));

        Marker marker = map.addMarker(markerOptions);
        // Absolute tag marks a corner click, and its value is the index that the controller adds
        // to the selection.
        activeTag = new Amount.Absolute(cornerIdx);
        marker.setTag(activeTag); //used to detect which corner was clicked

        cornerMarker = new MarkerHolder<>(overlay, marker);

        //create remove marker, offset up and right of the corner
        Point pt = map.getProjection().toScreenLocation(initialPos);
        // Offset by one icon size: x grows to the right and screen y grows downward, so
        // subtracting moves the trash icon up.
        Point remPt = new Point(pt.x + overlay.size, pt.y - overlay.size);
        // Converted through the current projection, so the screen offset only holds at the zoom
        // level when this is built.
        LatLng remPos = map.getProjection().fromScreenLocation(remPt);

        MarkerOptions removeOpts = new MarkerOptions();
        removeOpts.flat(false);
        removeOpts.draggable(false);
        removeOpts.anchor(0.5f, 0.5f); //center anchor
        removeOpts.position(remPos);
        // Trash starts hidden; it is shown only once the corner carries at least one bay.
        removeOpts.visible(false);

        ImageOverlay removeIcon = new ImageOverlay(context, DrawableResources.ic_trash);
        removeOpts.icon(BitmapDescriptorFactory.fromBitmap(removeIcon.render()));

        Marker removeMarker = map.addMarker(removeOpts);
        // Decrease tag on the trash marker tells the click handler to drop this corner from the
        // selection.
        removeMarker.setTag(new Amount.Decrease(cornerIdx));

        trashMarker = new MarkerHolder<>(removeIcon, removeMarker);
    }

    public MarkerHolder<CornerMarkerIcon> getCornerMarker() {
        return cornerMarker;
    }

    /**
     * While suppressed, a corner with a trash icon stays on screen but gets a tag that the click
     * handler ignores. A corner without trash is hidden instead. Flags stay unchanged so restore
     * can undo this.
     */
    public void suppress() {
        suppressed = true;

        if (cornerVisible) {
            if (trashVisible) {
                // Controller actions are keyed on the tag type, so NoChange makes a click do
                // nothing.
                cornerMarker.getMarker().setTag(Amount.NoChange.INSTANCE);//prevent corner selection while suppressed
                trashMarker.getMarker().setVisible(false);
            } else {
                cornerMarker.getMarker().setVisible(false);
            }

        }
    }

    public void setCornerPosition(LatLng position) {
        cornerMarker.getMarker().setPosition(position);
    }

    public void removeMarkers() {
        cornerMarker.remove();
        trashMarker.remove();
    }

    /**
     * Set corner visibility in current screen context
     */
    public void setScreenVisibility(boolean visibility) {
        // Only a corner already enabled by setVisibility follows the screen toggle; a disabled one
        // stays hidden.
        if (cornerVisible) {
            cornerMarker.getMarker().setVisible(visibility);
        }
        if (!suppressed) {
            //trash marker stays hidden while suppressed, always check it separately
            if (trashVisible) {
                trashMarker.getMarker().setVisible(visibility);
            }
        }
    }

    /**
     * Set corner visibility in current menu context
     */
    public void setVisibility(boolean cornerVisibility, boolean removeVisibility) {
        // Stored flags are what suppress, restore and setScreenVisibility read afterwards.
        cornerVisible = cornerVisibility;
        trashVisible = removeVisibility;
        cornerMarker.getMarker().setVisible(cornerVisibility);
        trashMarker.getMarker().setVisible(removeVisibility);
    }

    /**
     * Undoes suppress in mirror order: the active tag goes back, or the hidden corner is shown
     * again.
     */
    public void restore() {
        suppressed = false;
        if (cornerVisible) {
            if (trashVisible) {
                cornerMarker.getMarker().setTag(activeTag);
                trashMarker.getMarker().setVisible(true);
            } else {
                cornerMarker.getMarker().setVisible(true);
            }
        }
    }
}
