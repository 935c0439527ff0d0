// Plain stand-in of an absent map SDK class: the map's projection settings; the plain one has no alternate style.
package com.google.android.m4b.maps.streetview;

public class ProjectionProvider {
    public boolean isAlternateStyleEnabled() {
        return false;
    }
}
