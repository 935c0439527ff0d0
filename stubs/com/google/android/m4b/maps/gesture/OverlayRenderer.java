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

    /** The indoor manager, as the styled map view asks for it. */
    public IndoorManager i() {
        return indoorManager;
    }

    /** The label the styled map view projects; the plain renderer draws none. */
    public com.google.android.m4b.maps.au.q g() {
        return null;
    }
}
