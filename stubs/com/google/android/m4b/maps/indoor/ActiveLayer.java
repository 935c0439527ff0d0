// Plain stand-in of an absent map SDK class: a level layer being shown or animated.
package com.google.android.m4b.maps.indoor;

import com.google.android.m4b.maps.gesture.TileStyle;
import com.google.android.m4b.maps.tile.BuildingKey;

import java.util.Set;

public interface ActiveLayer extends TileStyle {
    boolean isAnimating();

    int getElevation();

    Set<BuildingKey> getBuildingKeys();

    boolean advance();

    void interrupt();

    void setAnimationSteps(int steps);
}
