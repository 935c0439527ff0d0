// Plain stand-in of an absent map SDK class: a source of things that can be picked by a touch.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.camera.Viewport;

import java.util.List;

public interface LogTags {
    int getCostPenalty();

    boolean isVisible(LogListItem label);

    void collectLabels(List<PlacedLabel> labels, float x, float y, Viewport viewport, int threshold);
}
