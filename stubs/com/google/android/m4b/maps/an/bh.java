// Plain stand-in of an absent map SDK class: which style rules a tile layer keeps.
package com.google.android.m4b.maps.an;

public class bh {
}
