// Plain stand-in of an absent map SDK class: a line of a label.
package com.google.android.m4b.maps.tile;

public interface LabelLine {
    int getPartCount();

    LabelPart getPart(int index);
}
