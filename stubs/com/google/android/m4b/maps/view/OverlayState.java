// Plain stand-in of an absent map SDK class: where an overlay is placed.
package com.google.android.m4b.maps.view;

public class OverlayState {
}
