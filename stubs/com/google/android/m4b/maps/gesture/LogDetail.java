// Plain stand-in of an absent map SDK class: an overlay's tooltip.
package com.google.android.m4b.maps.gesture;

public class LogDetail {
}
