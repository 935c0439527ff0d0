// Plain stand-in of an absent map SDK class: one SegmentBuffers per thread.
package com.google.android.m4b.maps.stroke;

final class SegmentBuffersLocal extends ThreadLocal<SegmentBuffers> {
    @Override
    protected SegmentBuffers initialValue() {
        return new SegmentBuffers();
    }
}
