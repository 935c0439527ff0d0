// Plain stand-in of an absent map SDK class: writes a mesh into GL buffers; no mesh is made, so nothing is written.
package com.google.android.m4b.maps.ak;

public final class l {
  private l() {
  }

  public static void a(s mesh, com.google.android.m4b.maps.ay.d_2 indices, int firstIndex) {
  }

  public static void a(s mesh, com.google.android.m4b.maps.ay.m vertices, com.google.android.m4b.maps.be.e_2 origin, int size) {
  }
}
