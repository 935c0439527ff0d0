// Plain stand-in of an absent map SDK class: one JoinScratch per thread.
package com.google.android.m4b.maps.stroke;

final class JoinScratchLocal extends ThreadLocal<JoinScratch> {
    @Override
    protected JoinScratch initialValue() {
        return new JoinScratch();
    }
}
