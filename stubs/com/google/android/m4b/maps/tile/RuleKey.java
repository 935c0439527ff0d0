// Plain stand-in of an absent map SDK class: the kinds of rule a tile feature has.
package com.google.android.m4b.maps.tile;

public enum RuleKey {
    INDOOR
}
