// Plain stand-in of an absent map SDK class: the renderer's state handed to labels.
package com.google.android.m4b.maps.gesture;

public class RenderState {
}
