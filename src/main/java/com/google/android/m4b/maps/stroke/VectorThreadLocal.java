/*
 * Gives each thread its own Vector2, created by initialValue the first time that thread calls get.
 */
package com.google.android.m4b.maps.stroke;

final class VectorThreadLocal extends ThreadLocal {
    private VectorThreadLocal() {
    }

    VectorThreadLocal(byte unused) {
        this();
    }

    @Override
    protected final Object initialValue() {
      return new Vector2((byte) 0);
    }
}
