// Plain stand-in of an absent map SDK class: a polygon's vertices (x, y pairs) in contours, the outer one first, with their indices and areas.
package com.google.android.m4b.maps.ak;

import java.util.Arrays;

final class Contour {
  final int vertexCount;
  private final double[] coords;
  /** Index of each contour's first vertex, then vertexCount. */
  private final int[] starts;
  private boolean complete;

  /** One contour of the given x, y pairs. */
  Contour(double[] coords) {
    this.coords = coords;
    this.vertexCount = coords.length / 2;
    this.starts = new int[] {0, vertexCount};
  }

  int innerContourCount() {
    return starts.length - 2;
  }

  int contourStart(int contour) {
    return starts[contour];
  }

  int contourOf(int vertex) {
    int contour = 0;
    while (contour + 1 < starts.length - 1 && starts[contour + 1] <= vertex) {
      contour++;
    }
    return contour;
  }

  double getX(int vertex) {
    return coords[vertex * 2];
  }

  double getY(int vertex) {
    return coords[vertex * 2 + 1];
  }

  /** The vertex before this one in its contour, wrapping round. */
  int previous(int vertex) {
    int contour = contourOf(vertex);
    return vertex > starts[contour] ? vertex - 1 : starts[contour + 1] - 1;
  }

  /** The vertex after this one in its contour, wrapping round. */
  int next(int vertex) {
    int contour = contourOf(vertex);
    return vertex + 1 < starts[contour + 1] ? vertex + 1 : starts[contour];
  }

  /** Twice the signed area of the triangle of three vertices; positive when counter-clockwise. */
  double signedArea(int a, int b, int c) {
    return (getX(b) - getX(a)) * (getY(c) - getY(a)) - (getX(c) - getX(a)) * (getY(b) - getY(a));
  }

  /** The signed area of a contour; positive when counter-clockwise. */
  double contourArea(int contour) {
    double sum = 0;
    for (int i = starts[contour]; i < starts[contour + 1]; i++) {
      int j = next(i);
      sum += getX(i) * getY(j) - getX(j) * getY(i);
    }
    return sum / 2;
  }

  /** Copies count vertices from the vertex at from into target, starting at vertex index at. */
  void copyVertices(int from, double[] target, int at, int count) {
    System.arraycopy(coords, from * 2, target, at * 2, count * 2);
  }

  boolean isComplete() {
    return complete;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Contour && Arrays.equals(coords, ((Contour) obj).coords)
        && Arrays.equals(starts, ((Contour) obj).starts);
  }

  @Override
  public int hashCode() {
    return 31 * Arrays.hashCode(coords) + Arrays.hashCode(starts);
  }
}
