// Plain stand-in of an absent map SDK class: the one source of indoor building events; it keeps its listeners.
package com.google.android.m4b.maps.indoor;

import com.google.android.m4b.maps.camera.CameraListener;

import java.util.concurrent.CopyOnWriteArrayList;

public final class IndoorEventSource {
    private static final IndoorEventSource INSTANCE = new IndoorEventSource();

    private final CopyOnWriteArrayList<CameraListener> listeners = new CopyOnWriteArrayList<CameraListener>();

    public static IndoorEventSource getInstance() {
        return INSTANCE;
    }

    public void addListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CameraListener listener) {
        listeners.remove(listener);
    }
}
