/*
 * Gives map layers camera-moving helpers and empty defaults for every other layer callback.
 * onAttach stores the host and container and restores a z-index, onMapReady stores the map, and
 * release clears all three. Most camera helpers wrap their GoogleMap call in host.runOnMapReady,
 * which hands the call to the host instead of making it at once. animateToPosition is the
 * exception: it uses map and the host's camera directly. Subclasses override only the callbacks
 * they need.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import android.content.Intent;
import android.widget.FrameLayout;

import app.camera.capture.DisplayUtils;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.tms.droid.tasker.gis.layers.overlay2.PolygonLayer;

import geo.track.LocationFix;

public abstract class AbstractMapLayer implements MapLayer {

    protected MapHost host;
    protected FrameLayout container;
    protected GoogleMap map;

    protected void animateToPosition(LatLng position, float bearing){
        // Keeps the host's current zoom and tilt and replaces only the target and bearing. This
        // call is not routed through runOnMapReady, so map must already be set.
        CameraPosition cameraPosition = new CameraPosition(position, host.getCameraPosition().zoom, host.getCameraPosition().tilt, bearing);
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    protected void panTo(final LatLng target) {
        host.runOnMapReady(new Runnable() {
            @Override
            public void run() {
                map.animateCamera(CameraUpdateFactory.newLatLng(target));
            }
        });
    }

    /**
     * Returns the padding it was given unchanged. The animation is only scheduled, through
     * animateToBounds with no callback.
     */
    public int zoomToBounds(LatLngBounds bounds, int padding) {
        animateToBounds(bounds, padding, null);
        return padding;
    }

    public int animateToBounds(final LatLngBounds bounds, final int padding, final GoogleMap.CancelableCallback callback) {
        host.runOnMapReady(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding), callback);
                else
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
            }
        });
        return padding;
    }

    public CameraUpdate animateToBoundsWithCallback(LatLngBounds bounds, boolean anchorToSides, final GoogleMap.CancelableCallback callback) {
        // Anchoring to the sides means 90 dp of padding, converted to pixels by DisplayUtils;
        // otherwise the padding is 0. The update is built now and returned, so the caller holds
        // the same object that runs later.
        final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, anchorToSides ? DisplayUtils.dpToPx(90.0F) : 0);

        host.runOnMapReady(new Runnable() {
            @Override
            public void run() {
                map.animateCamera(update, callback);
            }
        });

        return update;
    }

    public void fitBounds(LatLngBounds bounds) {
        fitBoundsInternal(bounds, true);
    }

    public void moveCameraToBounds(final LatLngBounds bounds, final int padding, final int zoom) {
        host.runOnMapReady(new Runnable() {
            @Override
            public void run() {
                // A zoom of -1 means fit the bounds with padding. Any other value centres on the
                // bounds' centre at that zoom and ignores padding, e.g. zoom 15 gives
                // newLatLngZoom(center, 15).
                CameraUpdate update = zoom == -1 ?
                        CameraUpdateFactory.newLatLngBounds(bounds, padding)
                        :
                        CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), zoom);
                map.animateCamera(update);
            }
        });
    }

    protected void fitBoundsInternal(final LatLngBounds bounds, final boolean padded) {
        // When the two corners coincide the bounds are a single point with no extent to fit, so
        // the camera centres there at PolygonLayer.defaultZoom instead.
        if (bounds.northeast.equals(bounds.southwest)) {
            zoomTo(bounds.southwest, PolygonLayer.defaultZoom);
        } else {
            host.runOnMapReady(new Runnable() {
                @Override
                public void run() {
                    // Padding is a tenth of the screen width, truncated: a 1080 px wide display
                    // gives 108 px, and a 1079 px one gives 107 px.
                    int padding = padded ? (int) (host.getHostResources().getDisplayMetrics().widthPixels * 0.1f) : 0;
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                }
            });
        }
    }

    public void zoomTo(final LatLng target, final float zoom) {
        host.runOnMapReady(new Runnable() {
            @Override
            public void run() {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
            }
        });
    }

    @Override
    public void onCreate(LocationFix fix) {
    }

    @Override
    public void show() {

    }

    @Override
    public void release() {
        // None of the camera helpers may be called after this, since each one goes through host or
        // map.
        this.host = null;
        this.map = null;
        this.container = null;
    }

    @Override
    public void onHide() {

    }

    @Override
    public void addFilterButton() {

    }

    @Override
    public void onAttachView() {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void close() {

    }

    @Override
    public void setFiltersActive(boolean active) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onCameraMove() {

    }

    @Override
    public boolean onCircleClick(Circle circle) {
        return false;
    }

    @Override
    public boolean onGroundOverlayClick(GroundOverlay groundOverlay) {
        return false;
    }

    @Override
    public boolean onMapClick(LatLng latLng) {
        return false;
    }

    @Override
    public boolean onMapLongClick(LatLng latLng) {
        return false;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Subclasses overriding this must still set map or call super, because every camera helper
        // animates through this field.
        this.map = map;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDeselected(MapLayer selectedLayer) {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void onAttach(MapHost host, FrameLayout container) {
        this.host = host;
        this.container = container;
        // The host's share intent may carry a float extra under this layer's key. When it is
        // absent, getZIndex() is the default, so the current value is kept.
        setZIndex(host.getShareIntent().getFloatExtra(getLayerKey(), getZIndex()));
    }

    @Override
    public void setAlpha(float alpha) {

    }

    @Override
    public void onLayerChanged(MapLayer layer) {

    }
}
