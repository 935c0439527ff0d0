// Plain stand-in of an absent map SDK class: a label element of a map tile.
package com.google.android.m4b.maps.tile;

public interface LabelElement extends TileElement {
    LabelLine getPrimaryLine();

    LabelLine getSecondaryLine();

    SlotSpec[] getSlotSpecs();

    LabelStyle getStyle();

    LabelPosition[] getPositions();

    LabelPart getSuffix();

    String getName();

    Metrics getMetrics();

    boolean isCompact();

    float getWidth();

    float getHeight();

    boolean isHiddenByAmbient();

    interface SlotSpec {
        int getPlacementCode();

        int getAlignmentCode();
    }

    interface Metrics {
        int getLength();
    }
}
