// Plain stand-in of an absent map SDK class: the frame's time and a request for another frame.
package com.google.android.m4b.maps.stroke;

public interface FrameClock {
    long getTime();

    void requestFrame();
}
