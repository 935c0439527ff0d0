// Plain stand-in of an absent map SDK class: hears when the shown building changes.
package com.google.android.m4b.maps.indoor;

public interface IndoorStateListener {
}
