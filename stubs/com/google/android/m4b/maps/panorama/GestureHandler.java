// Plain stand-in of an absent map SDK class: takes the Street View gestures: finger events, taps and the camera actions they make.
package com.google.android.m4b.maps.panorama;

import com.google.android.m4b.maps.animation.GestureAction;

public interface GestureHandler {
    void postAction(GestureAction action);

    boolean onFingerDown(int x, int y);

    void onFingerMove(int x, int y);

    void onFingerUp();

    void onLongPress(int x, int y);

    void onSingleTap(int x, int y);

    void onDoubleTap(int x, int y);

    int getWidth();

    int getHeight();
}
