// Plain stand-in of an absent map SDK class: a panorama's links to its neighbours; a panorama stand-in has none.
package com.google.android.m4b.maps.link;

public final class PanoramaLinks {
    public PanoramaLink findLink(String panoId) {
        return null;
    }
}
