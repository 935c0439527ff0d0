package com.google.android.m4b.maps.gesture;

/**
 * A thread-local scratch array of four floats
 */
final class FloatScratchLocal extends ThreadLocal<float[]> {
  @Override
  protected float[] initialValue() {
    // Each thread gets its own four floats. Code on the same thread shares the array, so nested
    // uses overwrite each other.
    return new float[4];
  }
}
