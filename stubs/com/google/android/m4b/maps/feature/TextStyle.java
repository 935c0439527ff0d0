// Plain stand-in of an absent map SDK class: a text run's style and font.
package com.google.android.m4b.maps.feature;

public interface TextStyle {
    boolean hasFont();

    Font getFont();

    interface Font {
        int getSize();
    }
}
