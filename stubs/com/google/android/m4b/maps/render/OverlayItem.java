// Plain stand-in of an absent map SDK class: the GL side of a drawn map item.
package com.google.android.m4b.maps.render;

public class OverlayItem {
}
