// Plain stand-in of an absent map SDK class: the map view's overlay renderer: its indoor manager and label projection.
package com.google.android.m4b.maps.gesture;

public class OverlayRenderer {
    private final IndoorManager indoorManager = new IndoorManager();

    public IndoorManager getIndoorManager() {
        return indoorManager;
    }

    /** The label the map projects; the plain renderer draws none. */
    public TextureLabel getProjection() {
        return null;
    }
}
