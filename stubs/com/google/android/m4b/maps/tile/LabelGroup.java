// Plain stand-in of an absent map SDK class: a group of label lines of a map tile.
package com.google.android.m4b.maps.tile;

public interface LabelGroup extends TileElement {
    LabelLine getLine(int index);

    boolean isHiddenByAmbient();
}
