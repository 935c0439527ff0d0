// Plain stand-in of an absent map SDK class: told of a map label that was clicked.
package com.google.android.m4b.maps.au;

import com.google.android.m4b.maps.gesture.IndoorFocusListener;

public interface e_2 extends IndoorFocusListener {
    void a(c_2 label);
}
