// Plain stand-in of an absent map SDK class: a part of a label line.
package com.google.android.m4b.maps.tile;

public interface LabelPart {
    boolean isVisibleText();

    boolean isBlocking();

    String getText();
}
