// Plain stand-in of an absent map SDK class: how a texture label shows its icon.
package com.google.android.m4b.maps.gesture;

import android.graphics.Bitmap;

public interface LabelConfig {
    Bitmap getBitmap();

    boolean isTinted();

    void onDrawn();

    void onDoubleTap();

    void resume();
}
