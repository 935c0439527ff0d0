// Plain stand-in of an absent map SDK class: told of indoor building events.
package com.google.android.m4b.maps.al;

public interface q {
}
