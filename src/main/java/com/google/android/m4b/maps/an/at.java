package com.google.android.m4b.maps.an;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A list of {@link ap} entries read from a tile.
 */
public final class at {
  private final ArrayList<ap> a;

  public at() {
    a = new ArrayList<ap>();
  }

  /**
   * Returns a new list read from an input stream.
   * 
   * @param in {@link DataInput} object
   * @param version a version
   * @return a new {@link at} instance
   * @throws IOException if reading fails
   */
  public static at a(final DataInput in, final int version)
      throws IOException {
    at result = new at();
    // The count comes first. Each feature is decoded with its position as its index. A count of
    // zero or less gives an empty list.
    int count = com.google.android.m4b.maps.be.r.a(in);
    for (int i = 0; i < count; i++) {
      ap f = ap.a(i, in, version);
      result.a.add(f);
    }

    return result;
  }

  /**
   * Gets the {@link ap} at the specified index. If the index is less than
   * 0 or beyond the end of the list, then {@link ap#a()} is returned.
   * 
   * @param featureIndex the index
   * @return an {@link ap} object
   */
  public final ap a(final int featureIndex) {
    // An index out of range gives the default feature rather than throwing.
    if (featureIndex >= a.size() || featureIndex < 0) {
      return ap.a();
    }

    return a.get(featureIndex);
  }
}
