/*
 * Walks a label list in index order and skips null slots. The cursor always rests on a non-null
 * slot or at the end, so hasNext is a plain bounds check. The list size is read once in the
 * constructor, so labels appended later are not visited.
 */
package com.google.android.m4b.maps.labels;

import com.google.android.m4b.maps.label.LabelBase;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Iterates on the contents of {@code labels} list, ignoring nulls.
 */
public final class LabelIterator implements Iterator<LabelBase> {

  private final ArrayList<LabelBase> labels;
  private final int size;
  private int cursor;

  public LabelIterator(ArrayList<LabelBase> labels) {
    this.labels = labels;
    size = labels.size();
    cursor = 0;
    // Moves past leading nulls so that hasNext is false for a list holding only nulls.
    while (cursor < size && labels.get(cursor) == null) {
      cursor++;
    }
  }

  /** Returns next label to be rendered. */
  public LabelBase nextLabel() {
    // Callers must check hasNext first; once the cursor reaches size, ArrayList.get throws
    // IndexOutOfBoundsException.
    LabelBase label = labels.get(cursor++);
    while (cursor < size && labels.get(cursor) == null) {
      cursor++;
    }
    return label;
  }

  public boolean hasNext() {
    return cursor < size;
  }

  public LabelBase next() {
    return nextLabel();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }
}
