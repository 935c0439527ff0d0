// Plain stand-in of an absent map SDK class: a camera action a gesture makes.
package com.google.android.m4b.maps.animation;

public interface GestureAction {
}
