package com.google.android.m4b.maps.copyright;

import android.widget.TextView;

import com.google.android.m4b.maps.R;
import com.google.android.m4b.maps.streetview.ContextManager;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class is responsible for taking the remote copyright data source, and
 * updating the underlying text field in an appropriate manner.
 */
public final class CopyrightLabel {
  private final ContextManager copyrightSource;
  final TextView copyrightView;
  
  /**
   * Constructs a new label.
   * @param copyrightSource the copyright source.
   * @param copyrightView the copyright view.
   */
  public CopyrightLabel(ContextManager copyrightSource, TextView copyrightView) {
    this.copyrightSource = copyrightSource;
    this.copyrightView = copyrightView;
  }
  
  /**
   * Combines a {@link HashSet} into one String joined by ", ".
   * @param copyrights a {@link HashSet}.
   * @return The joined String.
   */
  private static String join(HashSet<String> copyrights) {
    // An empty set yields an empty string, which the caller never formats because it picks the
    // Google-only branch instead.
    if (copyrights.size() == 0) {
      return "";
    }
    Iterator<String> copyrightsIterator = copyrights.iterator();
    StringBuilder builder = new StringBuilder();
    boolean first = true;
    while (copyrightsIterator.hasNext()) {
      if (!first) { 
        builder.append(", ");
      } else {
        first = false;
      }
      String copyright = copyrightsIterator.next();
      builder.append(copyright);
    }
    return builder.toString();
  }
  
  /**
   * Shows the copyright text as determined based on which sets of copyrights
   * are populated, and the year upon which we expect them to be constant. If
   * the year is -1, then the current calendar year will be used.
   * @param mapDataCopyrights A {@link HashSet} of {@link String} values.
   * @param imageryCopyrights A {@link HashSet} of {@link String} values.
   * @param copyrightYear The year of the copyrights.
   */
  public void showCopyrights(HashSet<String> mapDataCopyrights,
                             HashSet<String> imageryCopyrights,
                             int copyrightYear) {
    // Default to the current system year
    if (copyrightYear == -1) {
      Calendar calendar = Calendar.getInstance();
      copyrightYear = calendar.get(Calendar.YEAR);
    }
    String mapDataCopyrightValues = CopyrightLabel.join(mapDataCopyrights);
    String imageryCopyrightValues = CopyrightLabel.join(imageryCopyrights);
    String copyrightText;
    // All copyrights available?
    if (!mapDataCopyrights.isEmpty() && !imageryCopyrights.isEmpty()) {
      // The year is passed three times because the format string has three year slots; the
      // argument order must match the resource.
      copyrightText = copyrightSource.getString(R.string.maps_dav_map_copyrights_full,
          copyrightYear, copyrightYear, imageryCopyrightValues, copyrightYear,
          mapDataCopyrightValues);
    } else if (mapDataCopyrights.isEmpty() && imageryCopyrights.isEmpty()) {
      // Only Google copyright available?
      copyrightText = copyrightSource.getString(R.string.maps_dav_map_copyrights_google_only,
          copyrightYear);
    } else if (imageryCopyrights.isEmpty()) {
      // Only map data copyrights available.
      copyrightText = copyrightSource.getString(R.string.maps_dav_map_copyrights_map_data_only,
          copyrightYear, copyrightYear, mapDataCopyrightValues);
    } else {
      // Only imagery copyrights available.
      copyrightText = copyrightSource.getString(R.string.maps_dav_map_copyrights_imagery_only,
          copyrightYear, copyrightYear, imageryCopyrightValues);
    }
    // Convert the HTML for the copyright symbol to the correct Unicode.
    copyrightText = copyrightText.replaceAll("&copy;", "\u00a9");
    // The view may only be touched on its UI thread, so the text is set through a posted runnable
    // rather than directly; this method can then run off that thread.
    copyrightView.post(new CopyrightTextSetter(this, copyrightText));
  }
}
