// Plain stand-in of an absent map SDK class: a finger went down on, or left, the Street View.
package com.google.android.m4b.maps.animation;

public final class TouchStateAction implements GestureAction {
    public final boolean down;

    public TouchStateAction(boolean down) {
        this.down = down;
    }
}
