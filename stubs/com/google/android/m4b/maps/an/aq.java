// Plain stand-in of an absent map SDK class: an entry of a tile's header: a feature with its label.
package com.google.android.m4b.maps.an;

public final class aq {
  private final ap feature;
  private final String label;

  public aq(ap feature, String label) {
    this.feature = feature;
    this.label = label;
  }

  public String a() {
    return label;
  }

  public ap b() {
    return feature;
  }
}
