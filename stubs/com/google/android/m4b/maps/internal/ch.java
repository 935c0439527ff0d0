// Plain stand-in of an absent map SDK class: told of a point of interest that was clicked.
package com.google.android.m4b.maps.internal;

import com.google.android.m4b.maps.model.PointOfInterest;

public interface ch {
    void a(PointOfInterest pointOfInterest);
}
