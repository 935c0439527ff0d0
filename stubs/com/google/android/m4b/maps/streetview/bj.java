// Plain stand-in of an absent map SDK class: the styled map view's update loop; it keeps whether it is running.
package com.google.android.m4b.maps.streetview;

public final class bj {
    private final Runnable task;
    private boolean running;

    public bj(Runnable task) {
        this.task = task;
    }

    public void a() {
        running = false;
    }
}
