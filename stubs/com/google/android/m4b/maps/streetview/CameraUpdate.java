// Plain stand-in of an absent map SDK class: one camera update, applied to a target over a duration.
package com.google.android.m4b.maps.streetview;

interface CameraUpdate {
    void apply(CameraUpdateTarget target, int duration, CameraEventLog eventLog);
}
