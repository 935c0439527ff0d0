// Plain stand-in of an absent map SDK class: the gesture controller an overlay reports to.
package com.google.android.m4b.maps.gesture;

public interface Controller {
    boolean isActive();
}
