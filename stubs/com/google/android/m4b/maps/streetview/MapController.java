// Plain stand-in of an absent map SDK class: the map's update loop; it keeps whether it is running.
package com.google.android.m4b.maps.streetview;

public final class MapController {
    private final Runnable task;
    private boolean running;

    public MapController(Runnable task) {
        this.task = task;
    }

    static void setRunning(MapController controller, boolean running) {
        controller.running = running;
    }

    public void stop() {
        running = false;
    }
}
