// Plain stand-in of an absent map SDK class: a place label's name and point.
package com.google.android.m4b.maps.an;

import com.google.android.m4b.maps.be.e_2;

public interface ak {
    String f();

    e_2 c();
}
