// Plain stand-in of an absent map SDK class: a point feature with its texts, placements and zoom range.
package com.google.android.m4b.maps.feature;

import com.google.android.m4b.maps.geometry.IntVector3;

public interface PointFeature extends Feature {
    StyledText getPrimaryText();

    StyledText getSecondaryText();

    TextStyle getTextStyle();

    Placement[] getPlacements();

    float getMinZoom();

    float getMaxZoom();

    TileCoords getTileCoords();

    interface Placement {
        IntVector3 getPosition();
    }

    interface TileCoords {
        int getLevel();
    }
}
