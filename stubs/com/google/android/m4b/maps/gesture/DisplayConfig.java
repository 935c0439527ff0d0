// Plain stand-in of an absent map SDK class: the display settings render items follow.
package com.google.android.m4b.maps.gesture;

public class DisplayConfig {
}
