// Plain stand-in of an absent map SDK class: whether the styled map view shows indoor maps; with no indoor tiles it can't be enabled.
package com.google.android.m4b.maps.mapview;

final class k implements com.google.android.m4b.maps.streetview.bv {
    private final com.google.android.m4b.maps.al.o eventSource;
    private boolean enabled;

    k(com.google.android.m4b.maps.al.o eventSource) {
        this.eventSource = eventSource;
    }

    boolean a() {
        return enabled;
    }

    void b() {
        enabled = false;
    }

    boolean d() {
        return enabled;
    }

    com.google.android.m4b.maps.al.o e() {
        return eventSource;
    }
}
