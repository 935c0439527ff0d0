// Plain stand-in of an absent map SDK class: keeps whether the map's content has loaded.
package com.google.android.m4b.maps.streetview;

public class ProgressTracker {
  private volatile boolean loaded;

  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }
}
