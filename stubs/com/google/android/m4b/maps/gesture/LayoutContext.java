// Plain stand-in of an absent map SDK class: where tile labels are laid out.
package com.google.android.m4b.maps.gesture;

public class LayoutContext {
}
