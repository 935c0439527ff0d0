// Plain stand-in of an absent map SDK class: checks the areas of stroke segments; the plain one finds nothing to flag.
package com.google.android.m4b.maps.area;

import com.google.android.m4b.maps.geometry.Polyline2;

import java.util.List;

public final class AreaVerifier {
    public static Tileset verify(List<Polyline2> segments, VerificationMode mode) throws VerificationException {
        return Tileset.empty();
    }
}
