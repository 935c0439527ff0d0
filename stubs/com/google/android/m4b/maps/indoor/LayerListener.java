// Plain stand-in of an absent map SDK class: hears when level layers change.
package com.google.android.m4b.maps.indoor;

public interface LayerListener {
}
