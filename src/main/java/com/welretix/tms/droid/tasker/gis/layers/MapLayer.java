/*
 * Contract each map layer fulfils toward its MapHost: attaching to the host and a container view,
 * lifecycle calls (create with a LocationFix, resume, pause, hide, destroy, release), hooks for
 * marker, circle, ground overlay and map taps, z-index and alpha, and notice of the layer selected
 * next. The boolean hooks return whether the layer handled the event, as MapSearchLayer's marker
 * hook does.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import android.content.Intent;
import android.widget.FrameLayout;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import geo.track.LocationFix;

public interface MapLayer {

    public void onAttach(MapHost host, FrameLayout container);

    public boolean isActive();

    public boolean onMarkerClick(Marker marker);

    public void onMapReady(GoogleMap map);

    public void show();

    public void close();

    public void onCameraMove();

    public boolean onMapLongClick(LatLng latLng);

    public boolean onMapClick(LatLng latLng);

    public boolean onCircleClick(Circle circle);

    public void setZIndex(float zIndex);

    public void release();

    public void onDestroy();

    public float getZIndex();

    /**
     * Receives the layer that is selected in this one's place.
     */
    public void onDeselected(MapLayer next);

    public String getLayerKey();

    public void setAlpha(float alpha);

    public boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public void addFilterButton();

    public void onLayerChanged(MapLayer layer);

    public void onPause();

    public void onResume();

    public boolean onGroundOverlayClick(GroundOverlay overlay);

    public void setFiltersActive(boolean active);

    public void onCreate(LocationFix location);

    public void onAttachView();

    public void onHide();

    public boolean isVisible();
}
