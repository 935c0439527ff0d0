// Plain stand-in of an absent map SDK class: takes a view's touch gestures: the detector's taps, scrolls and flings, and rotate, scale and tilt events.
package com.google.android.m4b.maps.gesture;

import android.view.GestureDetector;

public interface GestureListener extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    void handleTouchStart();

    void handleTouchCancel();

    boolean handleTouchEnd();

    boolean handleRotateEvent(RotateEvent event);

    boolean handleScaleEvent(ScaleEvent event);

    boolean handleTiltEvent(TiltEvent event);
}
