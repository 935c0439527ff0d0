// Plain stand-in of an absent map SDK class: a move from one level of a building to another.
package com.google.android.m4b.maps.tile;

public interface LevelTransition {
    BuildingLevel getTargetLevel();
}
