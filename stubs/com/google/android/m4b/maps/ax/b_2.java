// Plain stand-in of an absent map SDK class: walks round a circle, one vertex a step.
package com.google.android.m4b.maps.ax;

public final class b_2 {
}
