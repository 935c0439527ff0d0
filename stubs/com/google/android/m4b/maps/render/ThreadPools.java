// Plain stand-in of an absent map SDK class: per-thread scratch points.
package com.google.android.m4b.maps.render;

import com.google.android.m4b.maps.gl.ScratchPoints;

public final class ThreadPools {
    public static final ThreadLocal<ScratchPoints> scratchPoints = new ThreadLocal<ScratchPoints>() {
        @Override
        protected ScratchPoints initialValue() {
            return new ScratchPoints();
        }
    };
}
