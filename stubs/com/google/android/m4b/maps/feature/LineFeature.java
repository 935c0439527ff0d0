// Plain stand-in of an absent map SDK class: a line feature with its texts and label path.
package com.google.android.m4b.maps.feature;

import com.google.android.m4b.maps.geometry.Polyline2;
import com.google.android.m4b.maps.model.PathFeature;

public interface LineFeature extends PathFeature {
    int getTextCount();

    StyledText getText(int index);

    TextStyle getTextStyle();

    Polyline2 getLabelPath();
}
