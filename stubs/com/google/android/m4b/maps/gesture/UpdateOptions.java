// Plain stand-in of an absent map SDK class: how a camera update runs.
package com.google.android.m4b.maps.gesture;

public class UpdateOptions {
}
