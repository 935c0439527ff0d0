// Plain stand-in of an absent map SDK class: a label that scores how near a touch is.
package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.view.ViewState;

public interface TouchableLabel extends LogListItem {
    int getScore(float x, float y, ViewState viewState);
}
