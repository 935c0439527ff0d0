// Plain stand-in of an absent map SDK class: how a timed animation runs (0 to full, full to 0, 0 to a given value).
package com.google.android.m4b.maps.animation;

public enum AnimationMode {
    FADE_IN, FADE_OUT, TO_VALUE
}
