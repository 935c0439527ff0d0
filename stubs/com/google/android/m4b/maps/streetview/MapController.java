// Plain stand-in of an absent map SDK class: the map's update loop; it keeps whether it is running.
package com.google.android.m4b.maps.streetview;

public final class MapController {
    private boolean running;

    static void setRunning(MapController controller, boolean running) {
        controller.running = running;
    }
}
