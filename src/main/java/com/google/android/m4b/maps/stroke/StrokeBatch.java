package com.google.android.m4b.maps.stroke;

import com.google.android.m4b.maps.buffer.BufferFactory;
import com.google.android.m4b.maps.buffer.MeshBuffer;

/**
 * A collection of stroke vertices that are rendered together, with colors looked up from a
 * shared {@link ColorPalette} texture.
 */
public final class StrokeBatch {
  private final MeshBuffer buffer;
  private GlTexture texture;
  private final AtlasPosition position;
  private final ColorPalette palette;

  /**
   * Constructs a stroke batch.
   * @param sizeLimit The size passed to the underlying mesh buffer.
   * @param palette The palette that maps colors to texture positions.
   */
  public StrokeBatch(int sizeLimit, ColorPalette palette) {
    buffer = BufferFactory.createMeshBuffer(sizeLimit, 1);
    position = new AtlasPosition();
    this.palette = palette;
  }

  /** Releases the texture held by this batch. */
  private void releaseTexture() {
    if (texture != null) {
      texture.release();
      texture = null;
    }
  }

  /**
   * Returns the number of points in this batch.
   */
  public int size() {
    return buffer.size();
  }

  /**
   * Adds {@code pointCount} points with the palette position of the given color.
   *
   * @param color the color in argb format.
   * @param pointCount the number of points to add; nothing is added unless it is positive.
   */
  public void add(int color, int pointCount) {
    if (pointCount > 0) {
      // If the palette is full, position keeps the previous color's values for these points.
      palette.mapColor(color, position);
      buffer.add(position.x, position.y, pointCount);
    }
  }

  /**
   * Draws the triangles as specified.
   */
  public void draw(GlContext glContext) {
    // A texture made on another GL context is released before drawing with this one.
    if (texture != null && texture.getGl() != glContext.gl) {
      releaseTexture();
    }
    // Runs every draw, so colors added since the last draw reach the texture even while this batch
    // keeps its texture.
    palette.ensureUploaded(glContext);
    if (texture == null) {
      texture = palette.getTexture(glContext);
      // This retain is paired with the release in releaseTexture.
      texture.retain();
    }
    texture.bind(glContext.gl);

    buffer.draw(glContext);
  }

  public int getByteSize() {
    return 24 + buffer.getByteSize();
  }

  /** Binds the buffer for the given context and releases the texture. */
  public void bind(GlContext glContext) {
    buffer.bind(glContext);
    releaseTexture();
  }

  /** Releases the buffer for the given context and the texture. */
  public void release(GlContext glContext) {
    buffer.release(glContext);
    releaseTexture();
  }
}
