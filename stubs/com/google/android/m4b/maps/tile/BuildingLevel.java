// Plain stand-in of an absent map SDK class: a level of a building.
package com.google.android.m4b.maps.tile;

public interface BuildingLevel {
    BuildingKey getKey();

    int getOrdinal();
}
