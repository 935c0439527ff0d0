// Plain stand-in of an absent map SDK class: runs layout work once the map view is laid out.
package com.google.android.m4b.maps.mapview;

public class ViewController {
    final MapViewHolder mapView;
    private boolean ready;

    public ViewController(MapViewHolder mapView) {
        this.mapView = mapView;
    }

    public boolean isReady() {
        return ready;
    }

    public void runPending(LayoutTarget target) {
        ready = true;
    }

    /** The map view the controller lays out. */
    public interface MapViewHolder {
        android.view.View getView();
    }
}
