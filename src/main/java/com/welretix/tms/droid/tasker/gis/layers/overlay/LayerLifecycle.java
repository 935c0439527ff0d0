/*
 * Declares attach, detach and refresh callbacks for a map layer.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay;

public interface LayerLifecycle {

    void attach();

    void detach();

    void refresh();

}
