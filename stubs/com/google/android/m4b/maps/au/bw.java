// Plain stand-in of an absent map SDK class: told when an overlay changed.
package com.google.android.m4b.maps.au;

public interface bw {
}
