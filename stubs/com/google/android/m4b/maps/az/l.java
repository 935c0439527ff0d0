// Plain stand-in of an absent map SDK class: a clicked place label.
package com.google.android.m4b.maps.az;

import com.google.android.m4b.maps.an.ak;
import com.google.android.m4b.maps.au.c_2;

public interface l extends c_2 {
    ak l();
}
