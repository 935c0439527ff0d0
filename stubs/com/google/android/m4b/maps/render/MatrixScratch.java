// Plain stand-in of an absent map SDK class: per-thread scratch matrices.
package com.google.android.m4b.maps.render;

public class MatrixScratch {
    public final float[] matrix = new float[16];
}
