// Plain stand-in of an absent map SDK class: the per-thread pool of scratch corner points.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.render.ScratchPoints;

public enum ScratchPool {
    SCRATCH;

    private final ThreadLocal<ScratchPoints> points = new ThreadLocal<ScratchPoints>() {
        @Override
        protected ScratchPoints initialValue() {
            return new ScratchPoints();
        }
    };

    public ScratchPoints get() {
        return points.get();
    }
}
