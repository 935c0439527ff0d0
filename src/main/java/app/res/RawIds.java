/*
 * Three int constants whose values rise by one in name order, 2131820544 to 2131820546.
 */
package app.res;

public final class RawIds {
  public static final int maps_dav_k2 = 2131820544;

  public static final int places_keep = 2131820545;

  public static final int symbol_video_640x640 = 2131820546;
}
