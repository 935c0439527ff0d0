/*
 * Identifies the origin of labels. The optional name is used only by toString, and the hidden flag
 * keeps labels out of LabelPlacer's quota. equals is not overridden here, so two sources with the
 * same name are distinct keys.
 */
package com.google.android.m4b.maps.labels;

public class LabelSource {

  private final String label;
  private final boolean hidden;

  public LabelSource() {
    this(null);
  }

  public LabelSource(String label) {
    this(label, false);
  }

  public LabelSource(String label, boolean hidden) {
    this.label = label;
    this.hidden = hidden;
  }

  /**
   * Two nulls are equal, and null never equals a non-null source.
   */
  public static boolean equalsNullSafe(LabelSource source1, LabelSource source2) {
    if (source1 == null) {
      return source2 == null;
    } else {
      return source1.equals(source2);
    }
  }
  
  public final boolean getHidden() {
    return hidden;
  }

  @Override
  public String toString() {
    // Without a name, the default Object representation is returned.
    if (label == null) {
      return super.toString();
    }
    int i = String.valueOf(label).length();
    StringBuilder stringbuilder = new StringBuilder(i + 15);
    stringbuilder.append("[LabelSource: ");
    stringbuilder.append(label);
    stringbuilder.append("]");
    return stringbuilder.toString();
  }

}
