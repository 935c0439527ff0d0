// Plain stand-in of an absent map SDK class: the map view's touch and accessibility handler; it takes no hover events and has no gesture to cancel.
package com.google.android.m4b.maps.streetview;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;

import com.google.android.m4b.maps.mapview.ViewController;

public class TouchHandler extends AccessibilityDelegateCompat {
    private final View view;
    private final ViewController controller;

    public TouchHandler(View view, ViewController controller) {
        this.view = view;
        this.controller = controller;
    }

    public void cancelGesture() {
    }

    public boolean dispatchHoverEvent(MotionEvent event) {
        return false;
    }
}
