// Plain stand-in of an absent map SDK class: the styled map view's touch and accessibility handler; it takes no hover events and has no gesture to cancel.
package com.google.android.m4b.maps.bc;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;

public class bg extends AccessibilityDelegateCompat {
    private final View view;
    private final cw.a_2 controls;

    public bg(View view, cw.a_2 controls) {
        this.view = view;
        this.controls = controls;
    }

    public void a() {
    }

    public boolean dispatchHoverEvent(MotionEvent event) {
        return false;
    }
}
