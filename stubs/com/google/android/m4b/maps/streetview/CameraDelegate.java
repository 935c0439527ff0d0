// Plain stand-in of an absent map SDK class: the map view as the map calls it: its camera, type, style, layers, listeners and handlers.
package com.google.android.m4b.maps.streetview;

import android.view.View;

import com.google.android.m4b.maps.internal.OnIndoorFocusListener;
import com.google.android.m4b.maps.internal.OnMyLocationButtonClickListener;
import com.google.android.m4b.maps.internal.OnMyLocationChangeListener;
import com.google.android.m4b.maps.model.LatLngBounds;

public interface CameraDelegate {
    void destroy();

    void shutdown();

    void setTilt(float tilt);

    void setOrientation(float direction, float angle);

    void setMapType(int mapType);

    void refreshMapType();

    void setMapStyle(String styleSource);

    void setCameraBounds(LatLngBounds bounds);

    void setVerticalOffset(float translationY);

    void setOnMyLocationChangeListener(OnMyLocationChangeListener listener);

    void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener);

    void setOnIndoorFocusListener(OnIndoorFocusListener listener);

    boolean setCameraOverlayEnabled(boolean cameraOverlay);

    boolean setIndoorEnabled(boolean indoorEnabled);

    boolean setLabelsEnabled(boolean labelsEnabled);

    void refreshRenderer();

    View getView();

    CameraUpdateTarget getCameraUpdateTarget();

    MapControls.Factory getControlsFactory();

    GestureHandler getGestureHandler();

    CompassHandler getCompassHandler();

    CameraState getIndoorState();

    TileOverlayHandler getTileOverlayHandler();

    TileRequest getBaseTileRequest();
}
