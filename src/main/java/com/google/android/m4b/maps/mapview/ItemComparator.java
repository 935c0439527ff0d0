/*
 * Orders RenderItems by z-index ascending and breaks ties by comparing id strings. Any argument
 * that is not a RenderItem fails the cast with ClassCastException.
 */
package com.google.android.m4b.maps.mapview;

import java.util.Comparator;

/**
 * Sorts items according to z-order and id
 */
final class ItemComparator implements Comparator {
  @Override public int compare(Object aObj, Object bObj){
    RenderItem a = (RenderItem) aObj;
    RenderItem b = (RenderItem) bObj;
    // Float.compare ranks NaN above every other value and -0.0 below 0.0.
    int res = Float.compare(a.getZIndex(), b.getZIndex());
    if (res != 0){
      return res;
    }
    return a.getId().compareTo(b.getId());
  }
}
