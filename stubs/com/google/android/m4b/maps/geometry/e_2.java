// Plain stand-in of an absent map SDK class: resolves which tiles a prefetch asks for.
package com.google.android.m4b.maps.geometry;

public final class e_2 {
}
