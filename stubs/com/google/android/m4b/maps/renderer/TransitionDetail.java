// Plain stand-in of an absent map SDK class: how a transition between two panoramas is drawn.
package com.google.android.m4b.maps.renderer;

public final class TransitionDetail {
}
