// Plain stand-in of an absent map SDK class: the view's camera state.
package com.google.android.m4b.maps.view;

public interface ViewState {
    float getZoom();
}
