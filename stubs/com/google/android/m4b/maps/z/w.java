// Plain stand-in of an absent map SDK class: makes named threads.
package com.google.android.m4b.maps.z;

public final class w {
  private w() {
  }

  public static Thread a(Runnable task, String name) {
    return new Thread(task, name);
  }
}
