// Plain stand-in of an absent map SDK class: one step of the map view's update loop; with no GL renderer there is nothing to update.
package com.google.android.m4b.maps.mapview;

class UpdateLoopTask implements Runnable {
    private final MapViewDelegate mapView;

    UpdateLoopTask(MapViewDelegate mapView) {
        this.mapView = mapView;
    }

    @Override
    public void run() {
    }
}
