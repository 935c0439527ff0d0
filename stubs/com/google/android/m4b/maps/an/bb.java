// Plain stand-in of an absent map SDK class: the keys of a tile's style rules; the stand-in knows no rules.
package com.google.android.m4b.maps.an;

public enum bb {
}
