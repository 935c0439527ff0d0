// Plain stand-in of an absent map SDK class: a run of styled text.
package com.google.android.m4b.maps.feature;

public interface TextRun {
    boolean hasText();

    String getText();

    boolean hasStyle();

    TextStyle getStyle();

    boolean isLineBreak();

    boolean isDelimiter();

    int getDelimiterWidth();
}
