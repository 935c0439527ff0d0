// Plain stand-in of an absent map SDK class: an indoor building and its levels.
package com.google.android.m4b.maps.tile;

import java.util.List;

public interface IndoorBuilding {
    String getId();

    List<BuildingLevel> getLevels();
}
