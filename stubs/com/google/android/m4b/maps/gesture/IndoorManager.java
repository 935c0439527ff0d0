// Plain stand-in of an absent map SDK class: the map view's indoor buildings; it keeps the listener told of a focused feature.
package com.google.android.m4b.maps.gesture;

public class IndoorManager {
    private IndoorFocusListener focusListener;

    public void setFocusListener(IndoorFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    /** Sets the listener told of a clicked label, as the styled map view does. */
    public void a(com.google.android.m4b.maps.au.e_2 labelListener) {
        this.focusListener = labelListener;
    }
}
