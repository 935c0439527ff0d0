// Plain stand-in of an absent map SDK class: a label's text and its styled elements.
package com.google.android.m4b.maps.model;

public interface LabelData {
    int getElementCount();

    Element getElement(int index);

    String getText();

    interface Element {
        boolean hasStyle();

        Style getLabelStyle();
    }
}
