/*
 * Value key combining a name, content type, style, scale, zoom level, orientation and variant.
 * equals compares every field and hashCode mixes the same fields, so the key can be used in hash
 * maps.
 */
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.model.Style;

/** A key for uniquelly identifying content */
final class CacheKey {
  private final String name;
  private final ContentType type;
  private final Style style;
  private final float scale;
  private final int zoomLevel;
  private final int orientation;
  private final int variant;

  public CacheKey(String name, ContentType type, Style style, float scale, int zoomLevel, int orientation, int variant) {
    this.name = name;
    this.type = type;
    this.style = style;
    this.scale = scale;
    this.zoomLevel = zoomLevel;
    this.orientation = orientation;
    this.variant = variant;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof CacheKey) {
      CacheKey key = (CacheKey) obj;
      // type is compared by identity and style tolerates null, but name is dereferenced, so a key
      // with a null name throws NullPointerException here.
      return key.scale == scale
          && key.zoomLevel == zoomLevel
          && key.orientation == orientation
          && key.variant == variant
          && key.type == type
          && (key.style == style || key.style != null && key.style.equals(style))
          && key.name.equals(name);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in as hash*31+value, and int overflow wraps silently.
    int hashcode = 31 + name.hashCode();
    hashcode = (hashcode * 31) + type.hashCode();
    // A null style adds no term, consistent with equals treating two null styles as equal.
    if (style != null) {
      hashcode = (hashcode * 31) + style.hashCode();
    }
    hashcode = (hashcode * 31) + Float.floatToIntBits(scale);
    hashcode = (hashcode * 31) + zoomLevel;
    hashcode = (hashcode * 31) + orientation;
    hashcode = (hashcode * 31) + variant;
    return hashcode;
  }


}
