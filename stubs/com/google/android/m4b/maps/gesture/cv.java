// Plain stand-in of an absent map SDK class: tells its listener of the styled map view's tile updates; with no tile store none come.
package com.google.android.m4b.maps.gesture;

public class cv {
    private final com.google.android.m4b.maps.ab.q tileStore;
    private cw listener;

    public cv(com.google.android.m4b.maps.ab.q tileStore) {
        this.tileStore = tileStore;
    }

    public void a(cw listener) {
        this.listener = listener;
    }
}
