// Plain stand-in of an absent map SDK class: an overlay that animations show and hide; it keeps its content and visibility.
package com.google.android.m4b.maps.streetview;

class AnimatedOverlay {
    Object content;
    private int visibility;

    void refresh(Object content) {
        this.content = content;
    }

    void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    void onAnimationFinished() {
    }
}
