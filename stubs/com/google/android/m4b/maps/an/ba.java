// Plain stand-in of an absent map SDK class: one style rule of a tile, kept in a style map under its key.
package com.google.android.m4b.maps.an;

import com.google.android.m4b.maps.proto.TileProtos.LayerSpec.LayerSpecBuilder;

public abstract class ba implements Comparable<ba> {
  /** The rule's key. */
  public abstract bb a();

  /** Whether the filter lets the rule through. */
  public abstract boolean a(bh filter);

  /** Whether the rule may take the place of the stored one (null when none is stored). */
  public abstract boolean a(ba stored);

  /** Applies the rule to a layer request. */
  public abstract void a(LayerSpecBuilder layerSpecBuilder);
}
