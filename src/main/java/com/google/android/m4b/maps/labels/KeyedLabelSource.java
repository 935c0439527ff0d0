package com.google.android.m4b.maps.labels;

import com.google.android.m4b.maps.util.Preconditions;

/** {@link LabelSource} that uses a key to determine equality. */
public final class KeyedLabelSource<T> extends LabelSource {

  private final LabelSource parent;
  private final T key;

  public KeyedLabelSource(LabelSource parent, T key, boolean hidden) {
    // The label string is derived from the key, and the hidden argument is passed through.
    super((key != null) ? String.valueOf(key) : null, hidden);
    // Runs after super, so a null key first yields a null label, then fails here.
    Preconditions.checkNotNull(key);

    this.parent = parent;
    this.key = key;
  }

  /** Returns the key. */
  public T getKey() {
    return key;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
       return true;
    } else if (obj == null || KeyedLabelSource.class != obj.getClass()) {
      return false;
    }

    KeyedLabelSource<?> other = (KeyedLabelSource<?>)obj;
    // Parent may be null, so it is compared null-safely; key was checked non-null in the
    // constructor.
    return equalsNullSafe(parent, other.parent) && key.equals(other.key);
  }

  @Override
  public int hashCode() {
    // Must stay consistent with equals: both parent and key take part, with a null parent hashing
    // as 0.
    return 31 * (parent != null ? parent.hashCode() : 0) + key.hashCode();
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("[KeyedLabelSource: ");

    if (parent != null) {
      buffer.append(parent).append(", ");
    }
    buffer.append(key).append("]");
    return buffer.toString();
  }
}
