package com.google.android.m4b.maps.stroke;

import com.google.android.m4b.maps.buffer.IndexBuffer;
import com.google.android.m4b.maps.buffer.TexCoordBuffer;
import com.google.android.m4b.maps.buffer.VertexBuffer;
import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.util.Preconditions;

/**
 * Helper calculations for tessellation of a circle into a number of points going around the
 * circumference.
 */
public final class CircleTessellator {

  public static final CircleTessellator INSTANCE = new CircleTessellator();

  /**
   * Returns the number of vertices needed to draw a full circle with the given delta angle.
   */
  public static int fullCircleVertexCount(float deltaAngleRad) {
    Preconditions.checkArgument(deltaAngleRad > 0f,
        new StringBuilder(42).append("deltaAngleRad must be > 0: ").append(deltaAngleRad).toString());
    // 6.2831855f is 2*PI as a float. Example: a step of 0.5 gives ceil(12.57) = 13 vertices.
    return ceilDiv(6.2831855f, deltaAngleRad);
  }

  /**
   * Returns the number of indices needed to draw a full circle with the given delta angle.
   */
  public static int fullCircleIndexCount(float deltaAngleRad) {
    Preconditions.checkArgument(deltaAngleRad > 0f,
        new StringBuilder(42).append("deltaAngleRad must be > 0: ").append(deltaAngleRad).toString());
    // One index per rim vertex, so this always equals fullCircleVertexCount.
    return ceilDiv(6.2831855f, deltaAngleRad);
  }

  private static final int ceilDiv(float total, float quantum) {
    // The result is rounded up, so a partial final step still gets its own vertex. Example: 2*PI /
    // 1.0 = 6.28 gives 7.
    return (int) Math.ceil(total / quantum);
  }

  /**
   * Returns the number of vertices needed to draw the given portion of a circle with the
   * given total angle.
   */
  public static int arcVertexCount(float deltaAngleRad, float totalAngleRad) {
    Preconditions.checkArgument(deltaAngleRad > 0f,
        new StringBuilder(42).append("deltaAngleRad must be > 0: ").append(deltaAngleRad).toString());
    Preconditions.checkArgument(totalAngleRad >= 0f && totalAngleRad <= 6.2831855f,
        new StringBuilder(58).append("totalAngleRad must be >= 0.0f and <= 2*PI: ").append(totalAngleRad).toString());
    // The caller supplies the first and last arc vertices, so only steps - 1 vertices are
    // generated. max(0) keeps a zero angle from giving -1. Example: total 1.2 and step 0.5 give 3
    // steps and 2 vertices.
    return Math.max(0, ceilDiv(totalAngleRad, deltaAngleRad) - 1);
  }

  /**
   * Returns the number of indices needed to draw the given portion of a circle with the
   * given total angle.
   */
  public static int arcIndexCount(float deltaAngleRad, float totalAngleRad) {
    Preconditions.checkArgument(deltaAngleRad > 0f,
        new StringBuilder(42).append("deltaAngleRad must be > 0: ").append(deltaAngleRad).toString());
    Preconditions.checkArgument(totalAngleRad >= 0f && totalAngleRad <= 6.2831855f,
        new StringBuilder(58).append("totalAngleRad must be >= 0.0f and <= 2*PI: ").append(totalAngleRad).toString());
    // One triangle per step, counting the closing triangle, which is always drawn. Example: total
    // 1.2 and step 0.5 give 3 triangles and 9 indices.
    return 3 * Math.max(1, ceilDiv(totalAngleRad, deltaAngleRad));
  }

  /**
   * Fills the given buffers with the rim of a unit circle around the origin, with one index per
   * rim vertex. This method will not cause the buffers to be bound or unbound, nor will it perform
   * any draw calls.
   *
   * <p>The circle always uses a fixed angle step; the position, radius and angle arguments are not
   * used.
   *
   * @param circleVertexGenerator the vertex generator object used to walk around the circle.
   * @param vertexBuffer the vertex buffer to populate - be sure not to overflow it!
   * @param indexBuffer the index buffer to populate - be sure not to overflow it!
   */
  public static void fillUnitCircle(float centerX, float centerY, float radius, float deltaAngleRad,
      CircleVertexGenerator circleVertexGenerator, VertexBuffer vertexBuffer, IndexBuffer indexBuffer) {
    final float totalAngleRad = 6.2831855f;
    final float roundedRadius = 1.0f;
    // Fixed step of about 2*PI / 100, giving roughly 100 rim vertices. The reservations below use
    // this same step.
    final float unitDeltaAngleRad = 0.06283186f;
    Preconditions.checkArgument(roundedRadius >= 0,
        new StringBuilder(36).append("radius must be >= 0: ").append(roundedRadius).toString());
    Preconditions.checkArgument(unitDeltaAngleRad > 0f,
        new StringBuilder(42).append("deltaAngleRad must be > 0: ").append(unitDeltaAngleRad).toString());
    Preconditions.checkNotNull(circleVertexGenerator, "circleVertexGenerator");
    Preconditions.checkNotNull(vertexBuffer, "vertexBuffer");
    Preconditions.checkNotNull(indexBuffer, "indexBuffer");

    vertexBuffer.reserve(fullCircleVertexCount(unitDeltaAngleRad));
    indexBuffer.reserve(fullCircleIndexCount(unitDeltaAngleRad));

    // Starting at angle 0 on a unit circle at the origin, the first rim vertex is (1, 0).
    circleVertexGenerator.start(0.0f, 0.0f, roundedRadius, 0.0f, unitDeltaAngleRad);
    for (float fillAngleRad = 0.0f; fillAngleRad < totalAngleRad; fillAngleRad += unitDeltaAngleRad) {
      final int vertex = vertexBuffer.addVertex(
          circleVertexGenerator.getX(), circleVertexGenerator.getY(), 0.0f /* z */);
      // The cast keeps only the low 16 bits, so vertex positions above 65535 do not survive it.
      indexBuffer.addIndex((short) vertex);
      // Advance only after adding, so the start point itself becomes the first vertex.
      circleVertexGenerator.next();
    }

  }

  /**
   * Fills the given buffers with a triangle fan for an arc around the given center, with the
   * given arc angle and radius.  The fill quality depends upon the supplied delta angle, as
   * the arc's angle will be split into at most that angle.  This method will not cause the
   * buffers to be bound or unbound, nor will it perform any draw calls.
   *
   * <p>Note that the incoming center vertex, first arc vertex, and last arc vertex will be used
   * in the triangles across the arc.
   *
   * @param center the location of the center of the arc
   * @param radius the radius of the arc
   * @param initialAngle the initial angle to draw the arc at
   * @param deltaAngleRad the angle step between generated arc vertices
   * @param totalAngleRad only draw an arc of this size
   * @param centerIndex the index of a vertex at the center of the arc to use as an index in every
   *        drawn triangle
   * @param firstArcIndex the first arc's index, used in constructing the first triangle
   * @param lastArcIndex the last arc's index, used in constructing the last triangle
   * @param centerTexCoordIndex the texture coordinate index given to every generated arc vertex
   * @param arcTexCoordIndex not used
   * @param arcUnitSize the desired unit size of the arc geometry we are drawing
   * @param circleVertexGenerator the vertex generator object used to walk around the circle.
   * @param vertexBuffer the vertex buffer to populate - be sure not to overflow it!
   * @param indexBuffer the index buffer to populate - be sure not to overflow it!
   * @param texCoordBuffer the tex coord buffer to populate - make sure to not overflow it!
   */
  public static void fillArc(Point2 center, float radius, float initialAngle, float deltaAngleRad,
      float totalAngleRad, int centerIndex, int firstArcIndex, int lastArcIndex,
      int centerTexCoordIndex, int arcTexCoordIndex, float arcUnitSize,
      CircleVertexGenerator circleVertexGenerator, VertexBuffer vertexBuffer,
      IndexBuffer indexBuffer, TexCoordBuffer texCoordBuffer) {
    Preconditions.checkNotNull(center, "center");
    Preconditions.checkArgument(radius >= 0,
        new StringBuilder(36).append("radius must be >= 0: ").append(radius).toString());
    Preconditions.checkArgument(deltaAngleRad > 0f,
        new StringBuilder(42).append("deltaAngleRad must be > 0: ").append(deltaAngleRad).toString());
    Preconditions.checkArgument(totalAngleRad >= 0f && totalAngleRad <= 6.2831855f,
        new StringBuilder(58).append("totalAngleRad must be >= 0.0f and <= 2*PI: ").append(totalAngleRad).toString());
    Preconditions.checkArgument(arcUnitSize > 0f,
        new StringBuilder(37).append("unitSize must be > 0: ").append(arcUnitSize).toString());
    Preconditions.checkNotNull(circleVertexGenerator, "circleVertexGenerator");
    Preconditions.checkNotNull(vertexBuffer, "vertexBuffer");
    Preconditions.checkNotNull(indexBuffer, "indexBuffer");
    Preconditions.checkNotNull(texCoordBuffer, "texCoordBuffer");

    // One vertex per interior point of the arc; the incoming center, first and last vertices
    // are reused rather than generated.
    final int nVertices = CircleTessellator.arcVertexCount(deltaAngleRad, totalAngleRad);
    vertexBuffer.reserve(nVertices);
    texCoordBuffer.reserve(nVertices);
    indexBuffer.reserve(CircleTessellator.arcIndexCount(deltaAngleRad, totalAngleRad));

    int previousArcIndex = firstArcIndex;
    circleVertexGenerator.start(center.getX(), center.getY(), radius, initialAngle, deltaAngleRad);
    // Stops one step short of the total, because the last step ends on the caller's lastArcIndex
    // vertex.
    for (float fillAngleRad = 0.0f; fillAngleRad < totalAngleRad - deltaAngleRad;
        fillAngleRad += deltaAngleRad) {
      // Advance before adding: the start angle is the caller's firstArcIndex vertex, so it is not
      // generated again.
      circleVertexGenerator.next();

      final int arcIndex = vertexBuffer.addVertex(
          circleVertexGenerator.getX(), circleVertexGenerator.getY(), 0f /* z */, arcUnitSize);

      // Every generated vertex gets centerTexCoordIndex as u, with v = 0.
      texCoordBuffer.addTexCoord(centerTexCoordIndex, 0);

      indexBuffer.addTriangle(centerIndex, previousArcIndex, arcIndex);
      previousArcIndex = arcIndex;
    }

    // Closes the fan onto the caller's last vertex. When totalAngleRad <= deltaAngleRad the loop
    // never runs, and this is the only triangle.
    indexBuffer.addTriangle(centerIndex, previousArcIndex, lastArcIndex);
  }

  /**
   * Fills the given buffers with a triangle fan for a half circle around the given center. Arc
   * vertices in the first quarter turn use {@code firstHalfTexCoordIndex}, the rest use
   * {@code secondHalfTexCoordIndex}. This method will not cause the buffers to be bound or
   * unbound, nor will it perform any draw calls.
   *
   * @param center the location of the center of the arc
   * @param radius the radius of the arc
   * @param initialAngle the initial angle to draw the arc at
   * @param deltaAngleRad the angle step between generated arc vertices
   * @param centerIndex the index of a vertex at the center of the arc used in every triangle
   * @param firstArcIndex the first arc's index, used in constructing the first triangle
   * @param lastArcIndex the last arc's index, used in constructing the last triangle
   * @param firstHalfTexCoordIndex the texture coordinate index for the first quarter turn
   * @param firstHalfAuxIndex not used
   * @param secondHalfTexCoordIndex the texture coordinate index for the second quarter turn
   * @param secondHalfAuxIndex not used
   * @param unitSize the desired unit size of the arc geometry we are drawing
   * @param circleVertexGenerator the vertex generator object used to walk around the circle.
   * @param vertexBuffer the vertex buffer to populate - be sure not to overflow it!
   * @param indexBuffer the index buffer to populate - be sure not to overflow it!
   * @param texCoordBuffer the tex coord buffer to populate - make sure to not overflow it!
   */
  public static void fillHalfCircle(Point2 center, float radius, float initialAngle,
      float deltaAngleRad, int centerIndex, int firstArcIndex, int lastArcIndex,
      int firstHalfTexCoordIndex, int firstHalfAuxIndex, int secondHalfTexCoordIndex,
      int secondHalfAuxIndex, float unitSize, CircleVertexGenerator circleVertexGenerator,
      VertexBuffer vertexBuffer, IndexBuffer indexBuffer, TexCoordBuffer texCoordBuffer) {
    Preconditions.checkNotNull(center, "center");
    boolean inFirstHalf = true;
    Preconditions.checkArgument(radius >= 0,
        new StringBuilder(36).append("radius must be >= 0: ").append(radius).toString());
    Preconditions.checkArgument(deltaAngleRad > 0f,
        new StringBuilder(42).append("deltaAngleRad must be > 0: ").append(deltaAngleRad).toString());
    Preconditions.checkArgument(unitSize > 0f,
        new StringBuilder(37).append("unitSize must be > 0: ").append(unitSize).toString());
    Preconditions.checkNotNull(circleVertexGenerator, "circleVertexGenerator");
    Preconditions.checkNotNull(vertexBuffer, "vertexBuffer");
    Preconditions.checkNotNull(indexBuffer, "indexBuffer");
    Preconditions.checkNotNull(texCoordBuffer, "texCoordBuffer");

    // Reserves ceil(PI / step) vertices: the loop's generated vertices plus the one seam
    // duplicate. Example: step 0.5 gives 6 loop vertices + 1 duplicate = 7.
    final int nVertices = halfCircleSegments(deltaAngleRad);
    vertexBuffer.reserve(nVertices);
    texCoordBuffer.reserve(nVertices);
    // Example: step 0.5 gives 6 loop triangles + 1 closing triangle = 7, which is 21 indices.
    indexBuffer.reserve(halfCircleIndexCount(deltaAngleRad));

    int previousArcIndex = firstArcIndex;
    circleVertexGenerator.start(center.getX(), center.getY(), radius, initialAngle, deltaAngleRad);
    float fillAngleRad = 0.0f;
    while (fillAngleRad < 3.1415927f - deltaAngleRad) {
      circleVertexGenerator.next();
      // The angle is advanced before the seam test, so the test sees the angle of the vertex just
      // generated.
      fillAngleRad += deltaAngleRad;
      final int arcIndex = vertexBuffer.addVertex(
          circleVertexGenerator.getX(), circleVertexGenerator.getY(), 0f /* z */, unitSize);
      if (inFirstHalf) {
        texCoordBuffer.addTexCoord(firstHalfTexCoordIndex, 0);
      } else {
        texCoordBuffer.addTexCoord(secondHalfTexCoordIndex, 0);
      }
      indexBuffer.addTriangle(centerIndex, previousArcIndex, arcIndex);
      // The triangle just added still uses the first-half coordinate. Only the triangles after it
      // use the duplicate, so the seam vertex is stored twice with different coordinates.
      if (inFirstHalf && fillAngleRad > 1.5707964f) {
        // Past the quarter turn: duplicate the vertex so the following triangles use the
        // second-half texture coordinate.
        previousArcIndex = vertexBuffer.addVertex(
            circleVertexGenerator.getX(), circleVertexGenerator.getY(), 0f /* z */, unitSize);
        texCoordBuffer.addTexCoord(secondHalfTexCoordIndex, 0);
        inFirstHalf = false;
        // Skips the assignment below so the duplicate, not arcIndex, stays as the previous vertex.
        continue;
      }
      previousArcIndex = arcIndex;
    }
    indexBuffer.addTriangle(centerIndex, previousArcIndex, lastArcIndex);
  }

  /**
   * Fills the given buffers with a triangle fan for a full circle centered at the given point,
   * with the given radius.  The fill quality depends upon the supplied delta angle, as
   * the circle's angle will be split into at most that angle.  This method will not cause
   * the buffers to be bound or unbound, nor will it perform any draw calls.
   *
   * @param center the location of the center of the circle
   * @param radius the radius of the circle
   * @param deltaAngleRad the angle step between generated rim vertices
   * @param halfCircleBevel not used
   * @param centerTexCoordIndex not used
   * @param arcTexCoordIndex not used
   * @param oddNumberedTexCoordIndex not used
   * @param arcUnitSize the desired unit size of the geometry we are drawing
   * @param circleVertexGenerator the vertex generator object used to walk around the circle.
   * @param vertexBuffer the vertex buffer to populate - make sure to not overflow it!
   * @param indexBuffer the index buffer to populate - make sure to not overflow it!
   * @param texCoordBuffer the tex coord buffer to populate - make sure to not overflow it!
   */
  public static void fillFan(Point2 center, float radius, float deltaAngleRad, int halfCircleBevel,
      int centerTexCoordIndex, int arcTexCoordIndex, int oddNumberedTexCoordIndex,
      float arcUnitSize, CircleVertexGenerator circleVertexGenerator, VertexBuffer vertexBuffer,
      IndexBuffer indexBuffer, TexCoordBuffer texCoordBuffer) {
    Preconditions.checkNotNull(center, "center");
    Preconditions.checkArgument(radius >= 0,
        new StringBuilder(36).append("radius must be >= 0: ").append(radius).toString());
    Preconditions.checkArgument(deltaAngleRad > 0f,
        new StringBuilder(42).append("deltaAngleRad must be > 0: ").append(deltaAngleRad).toString());
    Preconditions.checkArgument(arcUnitSize > 0f,
        new StringBuilder(37).append("unitSize must be > 0: ").append(arcUnitSize).toString());
    Preconditions.checkNotNull(circleVertexGenerator, "circleVertexGenerator");
    Preconditions.checkNotNull(vertexBuffer, "vertexBuffer");
    Preconditions.checkNotNull(indexBuffer, "indexBuffer");
    Preconditions.checkNotNull(texCoordBuffer, "texCoordBuffer");

    final int nVertices = fanVertexCount(deltaAngleRad);
    vertexBuffer.reserve(nVertices);
    texCoordBuffer.reserve(nVertices);
    // Example: step 0.5 gives 13 rim vertices and 1 center = 14 vertices. The fan has 12 loop
    // triangles + 1 closing = 13 triangles, or 39 indices.
    indexBuffer.reserve(fanIndexCount(deltaAngleRad));

    int firstVertex = 0;
    boolean firstVertexAdded = false;
    int previousVertex = 0;

    circleVertexGenerator.start(center.getX(), center.getY(), radius, 0f, deltaAngleRad);

    final int centerVertex = vertexBuffer.addVertex(center.getX(), center.getY(), 0f, arcUnitSize);
    texCoordBuffer.addTexCoord(32768, 0);

    for (float fillAngleRad = 0.0f; fillAngleRad < 6.2831855f; fillAngleRad += deltaAngleRad) {
      final int vertex = vertexBuffer.addVertex(
          circleVertexGenerator.getX(), circleVertexGenerator.getY(), 0f, arcUnitSize);
      texCoordBuffer.addTexCoord(65536, 0);

      if (!firstVertexAdded) {
        // Remember the first vertex, then skip to the second vertex to add indices.
        firstVertexAdded = true;
        firstVertex = vertex;
      } else {
        indexBuffer.addTriangle(centerVertex, previousVertex, vertex);
      }

      previousVertex = vertex;
      circleVertexGenerator.next();
    }

    // Close the fan back to the first rim vertex.
    indexBuffer.addTriangle(centerVertex, previousVertex, firstVertex);
  }

  /**
   * Fills the given buffers with a fan of a unit circle around the origin: the center vertex
   * followed by the rim vertices, with an index per vertex and a final index back to the first
   * rim vertex. This method will not cause the buffers to be bound or unbound, nor will it
   * perform any draw calls.
   *
   * <p>The circle always uses a fixed angle step; the position, radius and angle arguments are not
   * used.
   *
   * @param circleVertexGenerator the vertex generator object used to walk around the circle.
   * @param vertexBuffer the vertex buffer to populate - be sure not to overflow it!
   * @param indexBuffer the index buffer to populate - be sure not to overflow it!
   */
  public static void fillUnitCircleFan(float centerX, float centerY, float radius,
      float deltaAngleRad, CircleVertexGenerator circleVertexGenerator, VertexBuffer vertexBuffer,
      IndexBuffer indexBuffer) {
    final float totalAngleRad = 6.2831855f;
    final float roundedRadius = 1.0f;
    final float unitDeltaAngleRad = 0.06283186f;
    Preconditions.checkArgument(roundedRadius >= 0,
        new StringBuilder(36).append("radius must be >= 0: ").append(roundedRadius).toString());
    Preconditions.checkArgument(unitDeltaAngleRad > 0f,
        new StringBuilder(42).append("deltaAngleRad must be > 0: ").append(unitDeltaAngleRad).toString());
    Preconditions.checkNotNull(circleVertexGenerator, "circleVertexGenerator");
    Preconditions.checkNotNull(vertexBuffer, "vertexBuffer");
    Preconditions.checkNotNull(indexBuffer, "indexBuffer");

    // Room for the center and the rim. The index reservation adds one more for the closing index.
    vertexBuffer.reserve(fullCircleSeamVertexCount(unitDeltaAngleRad));
    indexBuffer.reserve(fullCircleSeamIndexCount(unitDeltaAngleRad));

    circleVertexGenerator.start(0.0f, 0.0f, roundedRadius, 0.0f, unitDeltaAngleRad);

    // Add the center vertex.
    final int startVertex = vertexBuffer.addVertex(0.0f, 0.0f, 0.0f /* z */);
    indexBuffer.addIndex((short) startVertex);

    // Add the rim vertices.
    for (float fillAngleRad = 0.0f; fillAngleRad < totalAngleRad; fillAngleRad += unitDeltaAngleRad) {
      final int vertex = vertexBuffer.addVertex(circleVertexGenerator.getX(), circleVertexGenerator.getY(),
          0.0f /* z */);
      indexBuffer.addIndex((short) vertex);
      circleVertexGenerator.next();
    }

    // Close the fan with the first rim vertex.
    final int endVertex = startVertex + 1;
    indexBuffer.addIndex((short) endVertex);
  }

  /**
   * Computes the appropriate angle step of a circle of the given radius to stay within the provided
   * maximum error.
   */
  public static float angleStepForError(float radius, float error) {
    Preconditions.checkArgument(radius > 0,
        new StringBuilder(35).append("radius must be > 0: ").append(radius).toString());
    Preconditions.checkArgument(error > 0,
        new StringBuilder(37).append("maxError must be > 0: ").append(error).toString());

    // A chord spanning angle A lies radius * (1 - cos(A / 2)) inside the circle, so the largest
    // step within the error is A = 2 * acos(1 - error / radius). If the error is at least the
    // radius, half a turn is used.
    if (error < radius) {
      // Example: radius 10 and error 0.1 give 2 * acos(0.99), about 0.283 radians per step.
      return (float) (2.0 * Math.acos(1.0 - (error / radius)));
    } else {
      return 3.1415927f;
    }
  }

  /**
   * Returns the number of vertices needed by fillUnitCircleFan: the rim vertices plus the center.
   */
  public static int fullCircleSeamVertexCount(float deltaAngleRad) {
    Preconditions.checkArgument(deltaAngleRad > 0f,
        new StringBuilder(42).append("deltaAngleRad must be > 0: ").append(deltaAngleRad).toString());
    return ceilDiv(6.2831855f, deltaAngleRad) + 1;
  }

  /**
   * Returns the number of indices needed by fillUnitCircleFan: the rim vertices plus the center
   * and the closing index.
   */
  public static int fullCircleSeamIndexCount(float deltaAngleRad) {
    Preconditions.checkArgument(deltaAngleRad > 0f,
        new StringBuilder(42).append("deltaAngleRad must be > 0: ").append(deltaAngleRad).toString());
    return ceilDiv(6.2831855f, deltaAngleRad) + 2;
  }

  /**
   * Returns the number of vertices needed to draw the given triangle fan with the
   * given delta angle.
   *
   * @param deltaAngleRad the number of radians at which to generate a vertex
   */
  public static int fanVertexCount(float deltaAngleRad) {
    Preconditions.checkArgument(deltaAngleRad > 0f,
        new StringBuilder(42).append("deltaAngleRad must be > 0: ").append(deltaAngleRad).toString());
    // The rim vertices plus the center vertex.
    return 1 + ceilDiv(6.2831855f, deltaAngleRad);
  }

  /**
   * Returns the number of indices needed to draw the given triangle fan with the
   * given delta angle.
   *
   * @param deltaAngleRad the number of radians at which to generate a triangle
   */
  public static int fanIndexCount(float deltaAngleRad) {
    Preconditions.checkArgument(deltaAngleRad > 0f,
        new StringBuilder(42).append("deltaAngleRad must be > 0: ").append(deltaAngleRad).toString());
    // Three indices per rim vertex: one triangle per rim vertex, including the triangle that
    // closes back to the first.
    return 3 * ceilDiv(6.2831855f, deltaAngleRad);
  }

  /**
   * Returns the number of segments needed to draw a half-circle with the given delta
   * angle.
   */
  public static int halfCircleSegments(float deltaAngleRad) {
    Preconditions.checkArgument(deltaAngleRad > 0f,
        new StringBuilder(42).append("deltaAngleRad must be > 0: ").append(deltaAngleRad).toString());

    // Example: a step of 0.5 gives ceil(6.28) = 7.
    return ceilDiv(3.1415927f, deltaAngleRad);
  }

  /**
   * Returns the number of indices needed to draw a half-circle fan with the given
   * delta angle.
   *
   * @param deltaAngleRad the number of radians at which to generate a triangle
   */
  public static int halfCircleIndexCount(float deltaAngleRad) {
    Preconditions.checkArgument(deltaAngleRad > 0f,
        new StringBuilder(42).append("deltaAngleRad must be > 0: ").append(deltaAngleRad).toString());

    // Example: a step of 0.5 gives 7 triangles, which is 21 indices.
    return 3 * ceilDiv(3.1415927f, deltaAngleRad);
  }

  private CircleTessellator() {
  }
}
