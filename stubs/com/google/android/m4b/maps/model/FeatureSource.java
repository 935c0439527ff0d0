// Plain stand-in of an absent map SDK class: where a feature comes from.
package com.google.android.m4b.maps.model;

public interface FeatureSource {
    String getId();
}
