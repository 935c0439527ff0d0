// Plain stand-in of an absent map SDK class: where the map's my-location comes from.
package com.google.android.m4b.maps.streetview;

public interface LocationSource {
}
