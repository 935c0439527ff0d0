// Plain stand-in of an absent map SDK class: the services a map or panorama view is built with.
package com.google.android.m4b.maps.streetview;

public final class PanoramaDependencies {
    private final MapServices services = new MapServices();
    private final TileSource tileSource = new TileSource();
    private final ProjectionProvider projectionProvider = new ProjectionProvider();

    public MapServices getServices() {
        return services;
    }

    public TileSource getTileSource() {
        return tileSource;
    }

    public ProjectionProvider getProjectionProvider() {
        return projectionProvider;
    }
}
