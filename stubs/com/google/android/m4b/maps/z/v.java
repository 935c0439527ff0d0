// Plain stand-in of an absent map SDK class: the UI-thread check; the plain one lets every thread.
package com.google.android.m4b.maps.z;

public final class v {
    public static final v a = new v();

    public void a() {
    }
}
