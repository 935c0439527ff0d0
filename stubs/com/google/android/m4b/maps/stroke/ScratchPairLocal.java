// Plain stand-in of an absent map SDK class: one ScratchPair per thread.
package com.google.android.m4b.maps.stroke;

final class ScratchPairLocal extends ThreadLocal<ScratchPair> {
    @Override
    protected ScratchPair initialValue() {
        return new ScratchPair();
    }
}
