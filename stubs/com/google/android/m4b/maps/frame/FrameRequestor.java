// Plain stand-in of an absent map SDK class: asks for another frame to be drawn, giving the reason.
package com.google.android.m4b.maps.frame;

public interface FrameRequestor {
    void requestFrame(String reason);
}
