// Plain stand-in of an absent map SDK class: scratch arrays, one per thread.
package com.google.android.m4b.maps.util;

public final class ThreadLocalBuffers {
    private ThreadLocalBuffers() {
    }

    public static ThreadLocal<float[]> floatArray(int length) {
        return ThreadLocal.withInitial(() -> new float[length]);
    }
}
