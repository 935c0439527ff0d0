// Plain stand-in of an absent map SDK class: an area feature with its texts and label path.
package com.google.android.m4b.maps.feature;

import com.google.android.m4b.maps.geometry.Polyline2;
import com.google.android.m4b.maps.model.LineFeature;

public interface AreaFeature extends LineFeature {
    int getTextCount();

    StyledText getText(int index);

    TextStyle getTextStyle();

    Polyline2 getLabelPath();
}
