package com.google.android.m4b.maps.gesture;

import java.util.Comparator;

/**
 *  A comparator of {@link AbstractOverlay} based on the ordinal of an overlay's owner
 */
final class PriorityComparator implements Comparator {
  @Override
  public int compare(Object lhs, Object rhs) {
    // Sorts ascending by owner ordinal, so a lower ordinal comes first.
    return ((AbstractOverlay) lhs).getOwner().ordinal() - ((AbstractOverlay) rhs).getOwner().ordinal();
  }
}
