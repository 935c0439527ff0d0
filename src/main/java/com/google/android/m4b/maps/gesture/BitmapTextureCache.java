package com.google.android.m4b.maps.gesture;

import android.graphics.Bitmap;

import com.google.android.m4b.maps.stroke.BitmapSprite;
import com.google.android.m4b.maps.stroke.GlContext;
import com.google.android.m4b.maps.vertex.VertexBuffer;

import java.util.HashMap;
import java.util.Map;

/**
 * Reference-counted cache of textures keyed by Bitmap.
 */
public final class BitmapTextureCache {
  /**
   * Keyed by the Bitmap's equals and hashCode.
   */
  private final Map<Bitmap, TextureEntry> textures = new HashMap<Bitmap, TextureEntry>();

  /** Get a texture corresponding to a Bitmap (if cached) or creates one. */
  public final synchronized TextureEntry getTexture(GlContext gl, Bitmap bitmap) {
    if (bitmap == null) {
      // A null bitmap gets no texture and no cache entry.
      return null;
    }
    TextureEntry entry = textures.get(bitmap);
    if (entry != null) {
      // Every hit retains the sprite, so each getTexture must be matched by one releaseTexture.
      entry.sprite.retain();
    } else {
      // Create the texture on demand.
      BitmapSprite sprite = new BitmapSprite(gl);
      sprite.setBlended(true);
      sprite.setBitmap(bitmap);

      // Create the texture coords and vertex buffers.
      VertexBuffer ibuf = new VertexBuffer(8);
      float u1 = sprite.width();
      float v1 = sprite.height();
      ibuf.addVertex(0, 0);
      ibuf.addVertex(0, v1);
      ibuf.addVertex(u1, 0);
      ibuf.addVertex(u1, v1);
      entry = new TextureEntry(sprite, ibuf);
      textures.put(bitmap, entry);
    }
    return entry;
  }

  /**
   * Releases a texture created by {@link #getTexture(GlContext, Bitmap)}.
   */
  public final synchronized void releaseTexture(Bitmap bitmap) {
    if (bitmap != null) {
      TextureEntry entry = textures.get(bitmap);
      if (entry != null) {
        entry.sprite.release();
        // The entry stays cached until the last reference is released; unknown bitmaps are
        // ignored.
        if (entry.sprite.refCount() == 0) {
          textures.remove(bitmap);
        }
      }
    }
  }
}
