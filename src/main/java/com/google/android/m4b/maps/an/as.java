package com.google.android.m4b.maps.an;

import java.io.DataInput;
import java.io.IOException;

/**
 * Represents a tile feature and optional text.
 */
public final class as {
  private final ap a;
  private final String b;

  /**
   * Creates an instance from a feature and optional String. The label may be
   * null if no label applies to the feature.
   * 
   * @param feature an {@link ap} object
   * @param label an optional String
   */
  public as(final ap feature, final String label) {
    this.a = feature;
    this.b = label;
  }

  /**
   * Returns a new instance decoded from a {@link DataInput} using an
   * {@link az} header.
   * 
   * @param in a {@link DataInput} object
   * @param header an {@link az} object
   * @return a new {@link as} instance
   * @throws IOException if reading fails
   */
  public static as a(final DataInput in,
      final az header) throws IOException {
    ap feature;
    String label;
    // Version 11 stores the feature and label as a single entry.
    if (header.a() == 11) {
      // In version 11 a single index selects an entry that holds both feature and label. An index
      // with no entry falls back to the default feature and an empty label, never null.
      int entryIndex = com.google.android.m4b.maps.be.r.a(in);
      aq entry = header.b(entryIndex);
      if (entry != null) {
        feature = entry.b();
        label = entry.a();
      } else {
        feature = ap.a();
        label = "";
      }
    } else {
      // The feature index comes before the label index in the stream, so these reads must stay in
      // this order.
      int featureIndex = com.google.android.m4b.maps.be.r.a(in);
      feature = header.a(featureIndex);
      int labelIndex = com.google.android.m4b.maps.be.r.a(in);
      // An out-of-range label index gives a null label.
      label = header.c(labelIndex);
    }

    return new as(feature, label);
  }

  /**
   * Returns the {@link ap} associated with this instance.
   * 
   * @return the {@link ap}
   */
  public final ap a() {
    return a;
  }

  /**
   * Returns the String label for this instance. This may be null.
   * 
   * @return the String label
   */
  public final String b() {
    return b;
  }
}
