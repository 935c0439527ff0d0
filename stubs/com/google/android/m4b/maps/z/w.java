// Plain stand-in of an absent map SDK class: makes named threads.
package com.google.android.m4b.maps.z;

public final class w {
  private static final w INSTANCE = new w();

  private w() {
  }

  /** The thread maker. */
  public static w a() {
    return INSTANCE;
  }

  public static Thread a(Runnable task, String name) {
    return new Thread(task, name);
  }
}
