package app.camera.capture;

/**
 * Takes the tag between the first and the second underscore of a file name.
 */
public class FileNameInfo {
  public final int index;
  public final String tag;

  /**
   * Example: "a_b_c" gives the tag "b". A name with no underscore gives the whole name, because
   * the search starts at index 0.
   */
  public FileNameInfo(String name, int index) {
    this.index = index;
    int i = name.indexOf("_") + 1;
    int j = name.indexOf("_", i + 1);
    this.tag = name.substring(i, j == -1? name.length() : j);
  }
}
