// Plain stand-in of an absent map SDK class: a tile header's list of entries.
package com.google.android.m4b.maps.an;

import java.util.ArrayList;
import java.util.List;

public final class ar {
  private final List<aq> entries = new ArrayList<aq>();

  /** The entry at the index, or null when there is none. */
  public aq a(int index) {
    return index >= 0 && index < entries.size() ? entries.get(index) : null;
  }
}
