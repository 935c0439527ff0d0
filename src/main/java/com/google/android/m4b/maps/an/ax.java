package com.google.android.m4b.maps.an;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Represents a tile coordinate (zoom level, x and y) with an associated
 * {@link bf}.
 */
public final class ax implements Comparable {

  /**
   * Lazily built unstyled copy, cached by a().
   */
  private ax f = null;

  private final int b;
  private final int c;
  private final int d;
  private final bf e;

  /**
   * The world origin of this tile.
   */
  public final com.google.android.m4b.maps.be.p a;

  /**
   * Creates a new {@link ax} given a zoom level and tile coordinates.
   * 
   * @param zoom the zoom level
   * @param x the tile x-coordinate
   * @param y the tile y-coordinate
   */
  public ax(final int zoom, final int x, final int y) {
    this(zoom, x, y, null);
  }

  /**
   * Creates a new instance given a zoom level, tile coordinates and a
   * {@link bf}.
   * 
   * @param zoom the zoom level
   * @param x the tile x-coordinate
   * @param y the tile y-coordinate
   * @param styleMap the associated {@link bf}, or null for an empty one
   */
  public ax(final int zoom, final int x, final int y,
      final bf styleMap) {
    this.b = zoom;
    this.c = x;
    this.d = y;
    // A null style becomes an empty map, so e is never null; equals, compareTo and hashCode rely
    // on that.
    e = styleMap != null ? styleMap : new bf();

    // Size of one tile at this zoom level in world coordinates.
    int tileSize = 1073741824 >> zoom;
    // Subtracting 2^29 centres the world on 0. At zoom 1, tile x=1 gives 1*2^29 - 2^29 = 0.
    int targetX = x * tileSize - 536870912;
    // The bottom row edge (y + 1) is used, then negated below, because tile rows grow downward
    // while world y grows upward. At zoom 1, tile y=0 gives targetY 0, so its origin sits at world
    // y 0.
    int targetY = (y + 1) * tileSize - 536870912;

    a = new com.google.android.m4b.maps.be.p(
        18 - zoom, targetX, -targetY);
  }

  /**
   * Creates a new instance given a proposed zoom level and world coordinates.
   * The x-coordinate wraps around and the y-coordinate is clamped to the
   * tiles of the zoom level. If the zoom level is 0 or less, an instance at
   * zoom level 0 is returned. The zoom level is clamped to 30.
   * 
   * @param zoom the zoom level
   * @param x the world x-coordinate
   * @param y the world y-coordinate
   * @param style a {@link bf}
   * @return an {@link ax} that honors the requested zoom level, or nearest
   *         available
   */
  private static ax a(final int zoom, int x, int y,
      bf style) {

    // Zoom 0 or less gives tile (0,0,0) and drops the style.
    if (zoom <= 0) {
      return new ax(0, 0, 0);
    }

    int maxZoom = Math.min(zoom, 30);
    int delta = 30 - maxZoom;
    // Shifting by 30 - zoom turns world units into tile indices. At zoom 1, x=0 gives (0 + 2^29)
    // >> 29 = 1. The y value is negated to match rows that grow downward.
    x = (x + (1 << 29)) >> delta;
    y = (-y + (1 << 29)) >> delta;

    final int zoomTiles = 1 << maxZoom;
    // x wraps by one world width only, so it must start within one width of the valid range.
    if (x < 0) {
      x += zoomTiles;
    } else if (x >= zoomTiles) {
      x -= zoomTiles;
    }
    // y does not wrap; it is clamped to the first or last row.
    if (y < 0) {
      y = 0;
    } else if (y >= zoomTiles) {
      y = zoomTiles - 1;
    }
    return new ax(maxZoom, x, y, style);
  }
  
  /**
   * Reads an {@link ax} from a {@link DataInput} stream.
   * 
   * @param in the input stream
   * @return the {@link ax} read
   * @throws IOException if reading the stream fails
   */
  public static ax a(final DataInput in) throws IOException {
    int zoom = com.google.android.m4b.maps.be.r.a(in);
    int x = com.google.android.m4b.maps.be.r.a(in);
    int y = com.google.android.m4b.maps.be.r.a(in);
    return new ax(zoom, x, y);
  }

  /**
   * Computes the tiles covered by the given bounds at a given zoom level.
   * Tile coordinates are computed with a zoom level of at most 30. The result
   * is newly allocated {@link ax}s in an {@link ArrayList}.
   * 
   * @param cb the bounds
   * @param zoomLevel the zoom level to use
   * @param styleMap a corresponding {@link bf}
   * @return the list of tiles
   */
  public static ArrayList<ax> a(
      final com.google.android.m4b.maps.be.v cb,
      final int zoomLevel, final bf styleMap) {
    // A negative zoom gives an empty list. Zoom 0 still goes on and yields the single tile
    // (0,0,0).
    if (zoomLevel < 0) {
      return new ArrayList<ax>(0);
    }

    ax t0 = ax.a(zoomLevel, cb.f().a(),
        cb.g().b(), styleMap);
    // t1 is taken one unit inside the g() x value and the f() y value, so a bound lying exactly on
    // a tile edge does not add the next tile.
    ax t1 = ax.a(zoomLevel, cb.g().a() - 1,
        cb.f().b() + 1, styleMap);

    int startX = t0.c(), startY = t0.d();
    int endX = t1.c(), endY = t1.d();
    int tilesX = 1 << zoomLevel;

    // startX > endX means the range crosses the x wrap. With 4 columns, start 3 and end 0 give 1 +
    // 0 + (4 - 3) = 2 columns.
    int xCount = startX > endX ? 1 + endX + (tilesX - startX) : 1 + endX
        - startX;
    int yCount = 1 + endY - startY;

    int tilesCount = xCount * yCount;
    // A negative product means the rows are inverted, and no tiles are produced.
    if (tilesCount < 0) {
      return new ArrayList<ax>();
    }
    ArrayList<ax> tiles = new ArrayList<ax>(tilesCount);
    // For one or two tiles the corner tiles are reused instead of new ones being built.
    if (tilesCount <= 2) {
      tiles.add(t0);
      if (tilesCount == 2) {
        tiles.add(t1);
      }
    } else if (startX > endX) {
      // Wrapped case: columns from startX to the last one, then from 0 to endX. Within each column
      // the rows run from top to bottom.
      for (int x = startX; x < tilesX; x++) {
        for (int y = startY; y <= endY; y++) {
          tiles.add(new ax(zoomLevel, x, y, styleMap));
        }
      }
      for (int x = 0; x <= endX; x++) {
        for (int y = startY; y <= endY; y++) {
          tiles.add(new ax(zoomLevel, x, y, styleMap));
        }
      }
    } else {
      for (int x = startX; x <= endX; x++) {
        for (int y = startY; y <= endY; y++) {
          tiles.add(new ax(zoomLevel, x, y, styleMap));
        }
      }
    }

    return tiles;
  }
  
  /**
   * Same conversion as a(int, int, int, bf), but with no wrapping or clamping, so indices may fall
   * outside 0 to 2^zoom - 1.
   */
  private static ax b(final int zoom, int x, int y,
      bf style) {

    if (zoom <= 0) {
      return new ax(0, 0, 0);
    }

    int maxZoom = Math.min(zoom, 30);
    int delta = 30 - maxZoom;
    x = (x + (1 << 29)) >> delta;
    y = (-y + (1 << 29)) >> delta;

    return new ax(maxZoom, x, y, style);
  }

  /**
   * Computes the tiles covered by the given bounds at a given zoom level
   * without wrapping the x-coordinate. Only tiles whose y-coordinate lies
   * outside the zoom level's bounds (less than 0, or at least the number of
   * tiles) are returned. The given {@link bf} is not applied to the result.
   * 
   * @param cb the bounds
   * @param zoomLevel the zoom level to use
   * @param styleMap a corresponding {@link bf}
   * @return the list of tiles
   */
  public static ArrayList<ax> b(
      final com.google.android.m4b.maps.be.v cb,
      final int zoomLevel, final bf styleMap) {
    ax t0 = ax.b(zoomLevel, cb.f().a(),
        cb.g().b(), null);
    ax t1 = ax.b(zoomLevel, cb.g().a() - 1,
        cb.f().b() + 1, null);

    int startX = t0.c(), startY = t0.d();
    int endX = t1.c(), endY = t1.d();
    // When d_2.a is false for the origins of both corner tiles, the result is empty.
    if (!com.google.android.m4b.maps.be.d_2.a(t0.a.b, t0.a.c)
        && !com.google.android.m4b.maps.be.d_2.a(t1.a.b, t1.a.c)) {
      return new ArrayList<ax>();
    }
    int zoomTiles = 1 << zoomLevel;
    ArrayList<ax> tiles = new ArrayList<ax>();

    if (startX > endX) {
      for (int x = startX; x < zoomTiles; x++) {
        // Only rows above 0 and rows from zoomTiles onward are collected; in-range rows are
        // skipped. No style is attached.
        for (int y = startY; y < 0; y++) {
          tiles.add(new ax(zoomLevel, x, y));
        }
        for (int y = zoomTiles; y <= endY; y++) {
          tiles.add(new ax(zoomLevel, x, y));
        }
      }
      for (int x = 0; x <= endX; x++) {
        for (int y = startY; y < 0; y++) {
          tiles.add(new ax(zoomLevel, x, y));
        }
        for (int y = zoomTiles; y <= endY; y++) {
          tiles.add(new ax(zoomLevel, x, y));
        }
      }
    } else {
      for (int x = startX; x <= endX; x++) {
        for (int y = startY; y < 0; y++) {
          tiles.add(new ax(zoomLevel, x, y));
        }
        for (int y = zoomTiles; y <= endY; y++) {
          tiles.add(new ax(zoomLevel, x, y));
        }
      }
    }

    return tiles;
  }

  /**
   * Gets a cached copy of this coordinate without any style rules.
   * 
   * @return the unstyled {@link ax}
   */
  public final ax a() {
    if (f == null) {
      f = new ax(b, c, d);
    }
    return f;
  }
  
  /**
   * Gets the coordinate that is an ancestor of this tile at a particular level.
   * @param lod the Level of Detail
   * @return the ancestor of this tile, or this tile if it is not deeper
   */
  public final ax a(final int lod) {
    // The ancestor is found by shifting. Tile (5,13,6) at lod 3 has dz=2 and gives (3,3,1),
    // keeping this style.
    int dz = b - lod;
    if (dz <= 0) {
      return this;
    }
    return a(lod, c >> dz, d >> dz);
  }

  /**
   * Gets a new coordinate at the given position with this instance's style.
   * 
   * @param newZoom new zoom level
   * @param newX new tile x-coordinate
   * @param newY new tile y-coordinate
   * @return a new {@link ax} with style
   */
  public final ax a(final int newZoom, final int newX,
      final int newY) {
    return new ax(newZoom, newX, newY, e);
  }
  
  /**
   * Gets a new coordinate in the same position with the given style.
   * 
   * @param styleMap the {@link bf}
   * @return a new {@link ax} with style
   */
  public final ax a(final bf styleMap) {
    return new ax(b, c, d, styleMap);
  }

  /**
   * Gets a new coordinate with an internal {@link bf} that includes only
   * the rules allowed by {@code filter}.
   * 
   * @param filter a {@link bh}
   * @return a new {@link ax} with style
   */
  public final ax a(final bh filter) {
    return a(e.a(filter));
  }
  
  /**
   * Gets the internal {@link ba} for a particular {@link bb}.
   * 
   * @param ruleKey the key to use
   * @return the rule
   */
  public final ba a(final bb ruleKey) {
    return e.a(ruleKey);
  }

  /**
   * Applies the rules in the internal {@link bf} that are allowed by
   * {@code filter} to the given builder.
   * 
   * @param filter the {@link bh}
   * @param layerSpecBuilder the builder
   */
  public final void a(final bh filter,
      final com.google.android.m4b.maps.proto.TileProtos.LayerSpec.LayerSpecBuilder layerSpecBuilder) {
    e.a(filter, layerSpecBuilder);
  }
  
  /**
   * Writes this coordinate to the given output.
   * 
   * @param out the {@link DataOutput}
   * @throws IOException thrown if writing fails
   */
  public final void a(final DataOutput out) throws IOException {
    // Writes zoom, x and y in the order a(DataInput) reads them. The style is not written.
    com.google.android.m4b.maps.be.r.a(out, b);
    com.google.android.m4b.maps.be.r.a(out, c);
    com.google.android.m4b.maps.be.r.a(out, d);
  }

  /**
   * Gets the zoom level.
   * 
   * @return the zoom level
   */
  public final int b() {
    return b;
  }

  @Override
  public final int compareTo(final Object o) {
    ax other = (ax) o;
    if (b == other.b) {
      if (c == other.c) {
        if (d == other.d) {
          // Equal coordinates are ordered by style, so differently styled tiles never compare as
          // 0, which matches equals.
          return e.a(other.e);
        } else {
          return d - other.d;
        }
      } else {
        return c - other.c;
      }
    } else {
      return b - other.b;
    }
  }

  /**
   * Gets the x-coordinate of this tile.
   * 
   * @return x-coordinate
   */
  public final int c() {
    return c;
  }

  /**
   * Gets the y-coordinate of this tile.
   * 
   * @return y-coordinate
   */
  public final int d() {
    return d;
  }

  private com.google.android.m4b.maps.be.m g;
  
  /**
   * Gets the global bounds that this tile represents, computed once and
   * cached.
   * 
   * @return the relevant bounds
   */
  public final com.google.android.m4b.maps.be.m e() {
    if (this.g == null) {
      // The bounds extend one tile size from the origin on both axes; at zoom 10 that is 2^20
      // units.
      int size = 1073741824 >> b;
      this.g = new com.google.android.m4b.maps.be.m(
          new com.google.android.m4b.maps.be.e_2(a.b, a.c),
          new com.google.android.m4b.maps.be.e_2(a.b + size, a.c + size));
    }
    return this.g;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ax)) {
      return false;
    }
    ax other = (ax) obj;
    if (c != other.c) {
      return false;
    }
    if (d != other.d) {
      return false;
    }
    if (b != other.b) {
      return false;
    }
    if (!e.equals(other.e)) {
      return false;
    }
    return true;
  }
  
  /**
   * Gets the internal {@link bf}.
   * 
   * @return the {@link bf}
   */
  public final bf f() {
    return e;
  }

  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = b;
    result = prime * result + c;
    result = prime * result + d;
    // An empty style adds nothing to the hash, so it hashes like the plain coordinate. equals
    // still compares styles.
    if (!e.b()) {
      result = prime * result + e.hashCode();
    }
    return result;
  }

  /**
   * {@inheritDoc}
   * <p>
   * The formatted string is "[{zoom},{x},{y},{style}]".
   */
  @Override
  public final String toString() {
    return "[" + b + "," + c + "," + d + "," + e + "]";
  }
}
