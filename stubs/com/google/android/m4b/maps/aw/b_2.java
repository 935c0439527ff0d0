// Plain stand-in of an absent map SDK class: a camera position the map renderer reports.
package com.google.android.m4b.maps.aw;

public interface b_2 {
}
