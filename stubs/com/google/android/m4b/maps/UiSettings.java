// Stand-in for the m4b maps API (stubs/): which controls and gestures the stand-in map allows.
package com.google.android.m4b.maps;

public final class UiSettings {

    boolean compass = true;
    boolean rotateGestures = true;
    boolean scrollGestures = true;
    boolean zoomControls = true;
    boolean zoomGestures = true;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }
}
