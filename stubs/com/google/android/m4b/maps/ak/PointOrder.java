// Plain stand-in of an absent map SDK class: orders points by x, then by y.
package com.google.android.m4b.maps.ak;

final class PointOrder {
  private PointOrder() {
  }

  static int compare(double x1, double y1, double x2, double y2) {
    int byX = Double.compare(x1, x2);
    return byX != 0 ? byX : Double.compare(y1, y2);
  }
}
