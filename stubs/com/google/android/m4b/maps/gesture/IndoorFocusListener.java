// Plain stand-in of an absent map SDK class: told of a map feature that was focused.
package com.google.android.m4b.maps.gesture;

public interface IndoorFocusListener {
}
