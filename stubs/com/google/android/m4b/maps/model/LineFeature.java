// Plain stand-in of an absent map SDK class: a line feature.
package com.google.android.m4b.maps.model;

public interface LineFeature extends MapFeature {
}
