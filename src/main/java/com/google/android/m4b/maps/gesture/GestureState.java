package com.google.android.m4b.maps.gesture;

// Touch gesture states.
enum GestureState {
  /**
   * Declaration order fixes ordinal() values, so new states go at the end if ordinals are stored
   * or compared.
   */
  NONE,
  IN_PROGRESS,
  ZOOM,
  ROTATE,
}
