/*
 * Answers a gesture check by asking the owner's compass to handle a click, after a thread check;
 * with no compass it returns false.
 */
package com.google.android.m4b.maps.mapview;

import com.google.android.m4b.maps.gesture.Checker;
import com.google.android.m4b.maps.util.DisplayOptions;

final class DelegatingChecker implements Checker {
  private final CompassView owner;

  DelegatingChecker(CompassView owner) {
    this.owner = owner;
  }

  @Override
  public boolean check() {
    DisplayOptions.DEFAULT.checkThread();
    if (owner.compass != null) {
      return owner.compass.handleClick();
    }
    return false;
  }
}
