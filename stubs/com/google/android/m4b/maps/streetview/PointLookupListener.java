// Plain stand-in of an absent map SDK class: told when a point lookup completed.
package com.google.android.m4b.maps.streetview;

public interface PointLookupListener {
    void onPointLookupComplete(PointLookupRequest request);
}
