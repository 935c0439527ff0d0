// Plain stand-in of an absent map SDK class: hears about touches on a texture label.
package com.google.android.m4b.maps.gesture;

public interface LabelListener {
    void onSingleTap();

    void onPress(LogListItem source);

    void onLongPress(LogListItem source);
}
