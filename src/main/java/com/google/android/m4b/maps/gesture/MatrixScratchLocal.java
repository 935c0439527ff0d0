package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.render.MatrixScratch;

/**
 * A thread-local scatch generator for matrices
 */
final class MatrixScratchLocal extends ThreadLocal {
  @Override
  protected Object initialValue() {
    // Each thread gets its own MatrixScratch on its first get().
    return new MatrixScratch();
  }
}
