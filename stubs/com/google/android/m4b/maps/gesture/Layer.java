// Plain stand-in of an absent map SDK class: a layer the renderer draws.
package com.google.android.m4b.maps.gesture;

public interface Layer {
}
