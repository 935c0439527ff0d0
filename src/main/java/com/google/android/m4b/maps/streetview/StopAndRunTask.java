/*
 * Wraps a task so that, when run, it first marks the map controller as not running and only then
 * runs the task.
 */
package com.google.android.m4b.maps.streetview;

final class StopAndRunTask implements Runnable {
    private final MapController controller;
    private final Runnable task;

    StopAndRunTask(MapController controller, Runnable task) {
        this.controller = controller;
        this.task = task;
    }

    @Override
    public final void run() {
        MapController.setRunning(this.controller, false);
        this.task.run();
    }
}
