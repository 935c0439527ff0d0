package com.google.android.m4b.maps.stroke;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.m4b.maps.util.Log2;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * An interface to a color palette used by StrokeBatches to allow stroke vertices to reference
 * colors indirectly via a texture lookup.
 */
public final class ColorPalette {

  private static final String TAG = "ColorPalette";

  /** Multiply the output of the texture lookup by this. */
  static final int COLOR_MULTIPLIER = 0x10000;

  /** Number of pixels per row in the palette texture. */
  private static final int PIXELS_PER_ROW = 256;

  /** Number of color texture rows. */
  private static final int NUM_COLOR_TEXTURE_ROWS = 1;

  // Number of distinct colors possible.
  private static final int NUM_TOTAL_COLORS = PIXELS_PER_ROW * NUM_COLOR_TEXTURE_ROWS;

  private GlTexture texture = null;
  private boolean dirty = true;
  private final Bitmap bitmap =
      Bitmap.createBitmap(PIXELS_PER_ROW, NUM_COLOR_TEXTURE_ROWS, Bitmap.Config.ARGB_8888);
  /**
   * Insertion-ordered. Colors are never removed, so an assigned index never changes.
   */
  private final Map<Integer, Integer> indexByColor = new LinkedHashMap<Integer, Integer>();

  /**
   * Applies a scaling of 1/COLOR_MULTIPLIER to the GL texture matrix. Call this at draw time to
   * correctly transform the texture coordinates of UV-encoded vertices.
   *
   * @param context The GlContext to modify.
   */
  public static void applyScaledMatrix(GlContext context) {
    // glScalex takes 16.16 fixed-point values, so a value of 1 scales by 1/65536.
    context.gl.glMatrixMode(GL10.GL_TEXTURE);
    context.gl.glLoadIdentity();
    context.gl.glScalex(1, 1, 0);
    context.gl.glMatrixMode(GL10.GL_MODELVIEW);
  }

  /**
   * Clears any matrix settings that were applied by applyScaledMatrix().
   *
   * @param context The GlContext to modify.
   */
  public static void resetMatrix(GlContext context) {
    // Reset the texture matrix, then go back to modelview mode.
    context.gl.glMatrixMode(GL10.GL_TEXTURE);
    context.gl.glLoadIdentity();
    context.gl.glMatrixMode(GL10.GL_MODELVIEW);
  }

  /** Writes the palette colors into the bitmap. */
  private synchronized void uploadPixels() {
    // Cleared under the lock, so a color mapped after this call marks the palette dirty again.
    dirty = false;

    for (Map.Entry<Integer, Integer> entry : indexByColor.entrySet()) {
      // Column is index % 256 and row is index / 256. With a single row, every color goes to row
      // 0.
      bitmap.setPixel(entry.getValue() % PIXELS_PER_ROW, entry.getValue() / PIXELS_PER_ROW,
          entry.getKey());
    }
  }

  /**
   * Returns the GlTexture object holding the color palette. The object will be created and
   * uploaded on-demand if it does not already exist.
   */
  public synchronized GlTexture getTexture(GlContext glContext) {
    ensureUploaded(glContext);
    return texture;
  }

  /**
   * Releases the palette texture.
   */
  public synchronized void release() {
    if (texture != null) {
      texture.release();
      texture = null;
    }
  }

  /**
   * Finds the position assigned to the given color in the palette. If the color is not
   * in the palette and the palette is not yet full, it is assigned to a free position.
   * If the palette is full, {@code atlasPosition} is left unchanged.
   *
   * @param color The desired color in argb format.
   * @param atlasPosition An out parameter where the color position, in fixed-point texture
   *        coordinates, should be written.
   */
  synchronized void mapColor(int color, AtlasPosition atlasPosition) {
    Integer colorIndex = indexByColor.get(color);
    if (colorIndex == null) {
      colorIndex = indexByColor.size();
      // The palette is full at 256 colors. A new color then gets no entry, and atlasPosition keeps
      // whatever values it already held.
      if (colorIndex >= NUM_TOTAL_COLORS) {
        if (Log2.isLoggable(TAG, Log.ERROR)) {
          Log.e(TAG, "Color texture is full");
        }
        return;
      }

      indexByColor.put(color, colorIndex);
      dirty = true;
    }
    // Points at the texel center in 16.16 fixed point. Example: index 3 gives (3 * 65536 + 32768)
    // / 256 = 896, which is 3.5 / 256.
    atlasPosition.x = (colorIndex % PIXELS_PER_ROW * COLOR_MULTIPLIER + (COLOR_MULTIPLIER / 2))
        / PIXELS_PER_ROW;
    // With one row this is always 32768, which is 0.5, the middle of the row.
    atlasPosition.y =
        (colorIndex / PIXELS_PER_ROW * COLOR_MULTIPLIER + (COLOR_MULTIPLIER / 2))
            / NUM_COLOR_TEXTURE_ROWS;
  }

  /** Makes sure the palette has been uploaded to the texture. Call this from the GL thread. */
  public synchronized void ensureUploaded(GlContext glContext) {
    // If there have been any updates to the palette, re-upload to the texture here.
    if (dirty || texture == null) {
      // Pixels are rewritten even when only the texture is missing, so a new texture gets every
      // color.
      uploadPixels();
      // A texture made on a different GL context cannot be reused, so it is released and
      // recreated.
      if (texture != null && glContext.gl != texture.getGl()) {
        release();
      }
      if (texture == null) {
        texture = new GlTexture(glContext);
        texture.setMipmaps(false);
      }
      texture.upload(bitmap);
    }
  }
}
