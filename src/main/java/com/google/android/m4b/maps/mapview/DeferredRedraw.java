package com.google.android.m4b.maps.mapview;

/**
 * Runnable that sets the view's enabled flags to true and false.
 */
final class DeferredRedraw implements Runnable {
  private final StyledMapView view;
  DeferredRedraw(StyledMapView view) {
    this.view = view;
  }

  @Override
  public void run() {
    // Goes to the base implementation, skipping the view's own override.
    StyledMapView.callSuperSetEnabledFlags(view, true, false);
  }
}
