package com.google.android.m4b.maps.an;

/**
 * Provides access to the header data contained in a tile. Maintains references
 * to a number of lists of items used during tile decoding.
 */
public final class az {

  /**
   * Version 11 makes as.a read labels through the entries list; other versions read the features
   * list and the strings table.
   */
  private final int a;
  private final String[] d;
  private final at c;
  private final ax b;

  private final ar e;

  /**
   * Constructs a new instance from the given data and lists.
   * 
   * @param version the version
   * @param coord the {@link ax}
   * @param features the {@link at}
   * @param strings an Array of {@link String}s
   * @param entries the {@link ar}
   */
  public az(final int version, final ax coord,
      final at features, final String[] strings,
      final ar entries) {
    this.a = version;
    this.b = coord;
    this.c = features;
    this.d = strings;
    this.e = entries;
  }

  /**
   * Gets the version.
   * 
   * @return the version
   */
  public final int a() {
    return a;
  }

  /**
   * Returns the identified feature. If featureIndex is less than 0 or greater
   * than or equal to the number of features, then {@link ap#a()} is
   * returned.
   * 
   * @param featureIndex the index of an {@link ap} in the {@link at}
   * @return the identified {@link ap}
   */
  public final ap a(final int featureIndex) {
    // An out-of-range index gives the default feature, never an exception.
    return c.a(featureIndex);
  }

  /**
   * Gets the identified {@link aq}.
   * 
   * @param entryIndex index of the entry
   * @return the identified {@link aq}
   */
  public final aq b(final int entryIndex) {
    // No range check is done here. as.a treats a null result as a missing entry.
    return e.a(entryIndex);
  }

  /**
   * Gets the coordinate for this tile.
   * 
   * @return the {@link ax}
   */
  public final ax b() {
    return b;
  }

  /**
   * Gets the String at the identified index. Returns null if the index is out
   * of range.
   * 
   * @param stringIndex the index of a String
   * @return the identified String
   */
  public final String c(final int stringIndex) {
    // A null table or an index out of range gives null, so labels decoded by as.a may be null.
    if (d == null || stringIndex < 0 || stringIndex >= d.length) {
      return null;
    }
    return d[stringIndex];
  }

}
