// Plain stand-in of an absent map SDK class: told of renderer events.
package com.google.android.m4b.maps.gesture;

public interface CallbackB {
}
