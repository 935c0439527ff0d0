// Plain stand-in of an absent map SDK class: whether the map view shows indoor maps; with no indoor tiles it can't be enabled.
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.indoor.IndoorEventSource;
import com.google.android.m4b.maps.streetview.CameraState;

class IndoorState extends CameraState {
    private final IndoorEventSource eventSource;
    private boolean enabled;

    IndoorState(IndoorEventSource eventSource) {
        this.eventSource = eventSource;
    }

    IndoorEventSource getEventSource() {
        return eventSource;
    }

    boolean isEnabled() {
        return enabled;
    }

    boolean enable() {
        return enabled;
    }

    void disable() {
        enabled = false;
    }
}
