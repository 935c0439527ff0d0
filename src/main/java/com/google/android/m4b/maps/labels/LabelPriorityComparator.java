/*
 * Orders candidates by the estimated text width from LabelPlacer.measureFeature, widest first. For
 * example, widths 120 and 80 sort as 120, then 80.
 */
package com.google.android.m4b.maps.labels;

import java.util.Comparator;

/**
 * Comparator that orders labels by descending text length.
 */
final class LabelPriorityComparator implements Comparator<LogTags> {
  public int compare(LogTags labelTag1, LogTags labelTag2) {
    int longestTextSize1 = LabelPlacer.measureFeature(labelTag1.getFeature());
    int longestTextSize2 = LabelPlacer.measureFeature(labelTag2.getFeature());
    return longestTextSize2 - longestTextSize1;
  }
}
