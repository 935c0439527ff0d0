// Plain stand-in of an absent map SDK class: hands the styled map view's indoor events to its handler.
package com.google.android.m4b.maps.mapview;

final class i0 implements com.google.android.m4b.maps.al.q {
    private final com.google.android.m4b.maps.streetview.br handler;

    i0(com.google.android.m4b.maps.streetview.br handler) {
        this.handler = handler;
    }
}
