// Plain stand-in of an absent map SDK class: the key of a building's level.
package com.google.android.m4b.maps.tile;

public interface BuildingKey extends IndoorLevel {
}
