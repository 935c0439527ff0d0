// Plain stand-in of an absent map SDK class: the one source of indoor building events; it keeps its listeners.
package com.google.android.m4b.maps.al;

import java.util.concurrent.CopyOnWriteArrayList;

public final class o {
    private static final o INSTANCE = new o();

    private final CopyOnWriteArrayList<q> listeners = new CopyOnWriteArrayList<q>();

    public static o a() {
        return INSTANCE;
    }

    public void c(q listener) {
        listeners.add(listener);
    }

    public void d(q listener) {
        listeners.remove(listener);
    }
}
