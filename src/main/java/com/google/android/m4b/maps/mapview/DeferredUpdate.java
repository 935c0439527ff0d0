package com.google.android.m4b.maps.mapview;

/**
 * Task that passes a value derived from the given argument back to its target.
 */
final class DeferredUpdate implements Runnable {
  private final a_2 tileFactory;
  private final com.google.android.m4b.maps.aw.b_2 tile;

  DeferredUpdate(a_2 tileFactory, com.google.android.m4b.maps.aw.b_2 tile) {
    this.tileFactory = tileFactory;
    this.tile = tile;
  }

  @Override
  public final void run() {
    a_2 target = tileFactory;
    a_2.access$200(target, d_2.a(target.d.a(tile, -1.0F)));
  }
}
