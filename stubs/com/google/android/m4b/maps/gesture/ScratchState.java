// Plain stand-in of an absent map SDK class: per-thread scratch state.
package com.google.android.m4b.maps.gesture;

public class ScratchState {
}
