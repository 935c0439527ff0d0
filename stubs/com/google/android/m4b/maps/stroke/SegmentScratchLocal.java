// Plain stand-in of an absent map SDK class: one SegmentScratch per thread.
package com.google.android.m4b.maps.stroke;

final class SegmentScratchLocal extends ThreadLocal<SegmentScratch> {
    @Override
    protected SegmentScratch initialValue() {
        return new SegmentScratch();
    }
}
