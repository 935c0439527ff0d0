package com.google.android.m4b.maps.ak;

import java.util.Arrays;

/**
 * A {@link Ring} into which the inner contours of its vertices are spliced
 * along given edges.
 */
final class ConstrainedPolygon extends Ring {
  /**
   * One flag per contour of the vertices, plus one spare. A contour's flag is
   * set once it is part of the result. The first element is always true.
   */
  protected boolean[] visited;

  /**
   * Initializes a ConstrainedPolygon with the given vertices, ready for
   * inserting edges given as pairs of vertex indices.
   * 
   * @param vertices the vertices for this ConstrainedPolygon.
   */
  ConstrainedPolygon(Contour vertices) {
    super(vertices);

    // The array is sized for every inner contour, the outer contour at index 0 and one extra slot,
    // so contourOf results stay in range.
    visited = new boolean[this.vertices.innerContourCount() + 2];
    Arrays.fill(visited, false);
    visited[0] = true;
  }

  /**
   * Linear scan over an interleaved x,y buffer from index up to size; returns -1 when no exact
   * match is found.
   */
  private static int findVertex(double[] target, int targetStride, double x, double y,
                                int index, int size) {
    for (int i = index; i < size; ++i) {
      if ((target[i * targetStride] == x) && (target[i * targetStride + 1] == y)) {
        return i;
      }
    }
    return -1;
  }

  private static boolean isLeftOf(
      double line_x1, double line_y1, double line_x2, double line_y2, double x, double y) {
    // The sign of the 2D cross product of (line1 - line2) and (point - line2) decides the side;
    // collinear points give false.
    return (line_x1 - line_x2) * (y - line_y2) - (x - line_x2) * (line_y1 - line_y2) > 0;
  }

  /**
   * Inserts a set of edges between the vertex array indices. Each pair of
   * integers in edgeIndices holds the index of the first vertex of the edge,
   * then the index of the second.
   *
   * @param edgeIndices An array of pairs of indices into the vertex array that
   *      represent an edge to be inserted.
   * @return The ring with the edges added. If there are no inner contours,
   *      returns this ring.
   */
  public Ring insertEdges(int[] edgeIndices) {
    // With no inner contours the ring is returned as is, and visited is left unchanged.
    if (vertices.innerContourCount() == 0) {
      // No inner contours to splice in, so return the original
      return this;
    }
    // Holds every vertex plus two extra slots per edge, because each splice repeats the contour's
    // vertex and the splice point.
    double[] source = new double[(vertices.vertexCount + edgeIndices.length) * 2];

    // Only the outer contour is copied at first; count tracks how many vertices of source are
    // filled.
    int count = vertices.contourStart(1);

    vertices.copyVertices(0, source, 0, count);
    // Flags are reset so repeated calls start with only the outer contour in the result.
    Arrays.fill(visited, false);
    visited[0] = true;

    for (int i = 0; i < edgeIndices.length; i += 2) {
      int v1Index = edgeIndices[i];
      int v2Index = edgeIndices[i + 1];

      // v1Source ends up as the contour to splice in, v2Source as its vertex on
      // the edge and v1Index as the vertex already in the result.
      int v1Source = vertices.contourOf(v2Index);
      int v2Source;
      // If v2's contour is already in the result, the roles swap so the contour not yet spliced
      // becomes the one inserted.
      if (visited[v1Source]) {
        v1Source = vertices.contourOf(v1Index);
        v2Source = v1Index;
        v1Index = v2Index;
      } else {
        v2Source = v2Index;
      }

      int v1Right = vertices.contourStart(v1Source);
      int v2Right = vertices.contourStart(v1Source + 1);

      // Figure out where to add the first of these points
      double insertX = vertices.getX(v1Index);
      double insertY = vertices.getY(v1Index);
      int spliceIndex = findVertex(source, 2, insertX, insertY, 0, count);
      // A vertex that appears twice after earlier splices needs the occurrence whose corner admits
      // the new edge.
      if (findVertex(source, 2, insertX, insertY, spliceIndex + 1, count) != -1) {
        // The point occurs more than once, so look for the occurrence whose
        // corner fits the new edge.
        boolean done = false;
        while (!done) {
          // Java's % keeps the sign of the dividend, so -1 % count is -1 and needs wrapping to
          // count - 1.
          int p1 = (spliceIndex - 1) % count;
          if (p1 < 0) {
            p1 += count;
          }

          int p3 = (spliceIndex + 1) % count;
          if (p3 < 0) {
            p3 += count;
          }

          boolean q1 = isLeftOf(source[p1 * 2], source[p1 * 2 + 1], source[spliceIndex * 2],
              source[spliceIndex * 2 + 1], source[p3 * 2], source[p3 * 2 + 1]);
          boolean q2 = isLeftOf(getVertexX(v2Source), getVertexY(v2Source),
              source[spliceIndex * 2], source[spliceIndex * 2 + 1], source[p3 * 2], source[p3 * 2 + 1]);
          boolean q3 = isLeftOf(source[p1 * 2], source[p1 * 2 + 1],
              source[spliceIndex * 2], source[spliceIndex * 2 + 1],
              getVertexX(v2Source), getVertexY(v2Source));
          if (q1 && !(q2 && q3)) {
            // This occurrence fits
            done = true;
          } else if (!q1 && !q2 && !q3) {
            // This occurrence fits
            done = true;
          } else {
            // Try looking further
            spliceIndex = findVertex(source, 2, insertX, insertY, spliceIndex + 1, count);
          }
        }
      }

      // When the contour's vertex coincides with the splice point, that point is not duplicated.
      if ((vertices.getX(v2Source) == insertX) && vertices.getY(v2Source) == insertY) {
        // The contour's vertex coincides with the spliceIndex point.
        System.arraycopy(source, (spliceIndex + 1) * 2, source,
            (spliceIndex + 1 + (v2Right - v1Right)) * 2,
            (count - (spliceIndex + 1)) * 2);
        vertices.copyVertices(v2Source + 1, source, spliceIndex + 1, v2Right - v2Source - 1);
        vertices.copyVertices(v1Right, source, spliceIndex + 1 + (v2Right - v2Source - 1),
            (v2Source - v1Right) + 1);

        count += (v2Right - v1Right);
        visited[v1Source] = true;
      } else {
        // The tail moves right by the contour length plus two, so the splice vertex is repeated
        // after the inserted contour.
        System.arraycopy(source, (spliceIndex) * 2, source,
            (spliceIndex + (v2Right - v1Right) + 2) * 2,
            (count - spliceIndex) * 2);
        // The contour is copied from v2Source to its end, then from its start back to v2Source, so
        // the loop closes on v2Source.
        vertices.copyVertices(v2Source, source, spliceIndex + 1, v2Right - v2Source);
        vertices.copyVertices(v1Right, source, spliceIndex + 1 + (v2Right - v2Source),
            (v2Source - v1Right) + 1);
        count += (v2Right - v1Right) + 2;
        visited[v1Source] = true;
      }
    }

    return new Ring(Arrays.copyOf(source, count * 2));
  }

  @Override
  public boolean canEqual(Object other) {
    return (other instanceof ConstrainedPolygon);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof ConstrainedPolygon)) {
      return false;
    }
    ConstrainedPolygon otherPolygon = (ConstrainedPolygon) obj;

    // defer to super class:
    return super.equals(otherPolygon)
        && Arrays.equals(visited, otherPolygon.visited);
  }

  @Override
  public int hashCode() {
    // Combines the ring hash with the visited flags, matching the fields compared in equals.
    return super.hashCode() + 31 * Arrays.hashCode(visited);
  }
}
