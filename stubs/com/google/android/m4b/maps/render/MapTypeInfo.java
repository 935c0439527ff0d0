// Plain stand-in of an absent map SDK class: a map type's details.
package com.google.android.m4b.maps.render;

public class MapTypeInfo {
    private final int detailLevel;

    public MapTypeInfo(int detailLevel) {
        this.detailLevel = detailLevel;
    }

    public int getDetailLevel() {
        return detailLevel;
    }
}
