// Plain stand-in of an absent map SDK class: a clicked map label: its place id.
package com.google.android.m4b.maps.au;

public interface c_2 {
    String h();
}
