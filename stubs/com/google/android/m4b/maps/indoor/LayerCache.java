// Plain stand-in of an absent map SDK class: the cached level layers and their listeners.
package com.google.android.m4b.maps.indoor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LayerCache {
    private final List<LayerStateListener> listeners = new CopyOnWriteArrayList<LayerStateListener>();

    public void addListener(LayerStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LayerStateListener listener) {
        listeners.remove(listener);
    }
}
