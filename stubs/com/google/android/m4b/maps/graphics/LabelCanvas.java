// Plain stand-in of an absent map SDK class: where label bitmaps are drawn.
package com.google.android.m4b.maps.graphics;

public class LabelCanvas {
}
