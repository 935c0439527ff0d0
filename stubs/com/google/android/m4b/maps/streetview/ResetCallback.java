// Plain stand-in of an absent map SDK class: told when the map services reset.
package com.google.android.m4b.maps.streetview;

public interface ResetCallback {
    void onReset();
}
