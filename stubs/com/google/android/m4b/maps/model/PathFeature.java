// Plain stand-in of an absent map SDK class: a feature along a path.
package com.google.android.m4b.maps.model;

public interface PathFeature extends MapFeature {
}
