// Plain stand-in of an absent map SDK class: hears when cached layers change.
package com.google.android.m4b.maps.indoor;

public interface LayerStateListener {
}
