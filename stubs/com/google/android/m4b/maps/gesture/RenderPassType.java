// Plain stand-in of an absent map SDK class: the passes a tile overlay draws in.
package com.google.android.m4b.maps.gesture;

public enum RenderPassType {
    UNDERGROUND_MODE_MASK, ANIMATED_ELEVATED_COLOR, UNDERGROUND_COLOR, ELEVATED_COLOR, DROP_SHADOWS_INNER,
    DROP_SHADOWS_OUTER, UNDERGROUND_STENCIL
}
