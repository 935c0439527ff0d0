// Plain stand-in of an absent map SDK class: the parameters of one draw of render items.
package com.google.android.m4b.maps.gesture;

public class RenderParams {
}
