// Plain stand-in of an absent map SDK class: the kind of content a cache key names.
package com.google.android.m4b.maps.gesture;

public enum ContentType {
}
