// Plain stand-in of an absent map SDK class: a map overlay that is on or off; the stand-in's is off.
package com.google.android.m4b.maps.streetview;

public class MapOverlay {
  public boolean isEnabled() {
    return false;
  }
}
