// Plain stand-in of an absent map SDK class: a level of an indoor building.
package com.google.android.m4b.maps.tile;

public interface IndoorLevel {
}
