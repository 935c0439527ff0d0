// Plain stand-in of an absent map SDK class: tessellates a polygon's fill off the UI thread; with no renderer, no mesh is made, so it only ends the overlay's busy state.
package com.google.android.m4b.maps.au;

final class o implements Runnable {
  private final aa overlay;

  o(aa overlay, byte unused) {
    this.overlay = overlay;
  }

  @Override
  public void run() {
    synchronized (overlay.f) {
      aa.access$500(overlay, false);
    }
  }
}
