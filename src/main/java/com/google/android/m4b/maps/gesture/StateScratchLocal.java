package com.google.android.m4b.maps.gesture;

/**
 * A thread-local scatch generator for state
 */
final class StateScratchLocal extends ThreadLocal {
  @Override
  protected Object initialValue() {
    // Each thread gets its own ScratchState on its first get().
    return new ScratchState();
  }
}
