// Plain stand-in of an absent map SDK class: the indoor rule of a feature.
package com.google.android.m4b.maps.tile;

public interface IndoorProperty {
    BuildingKey getBuildingKey();
}
