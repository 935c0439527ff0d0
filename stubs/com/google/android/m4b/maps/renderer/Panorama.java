// Plain stand-in of an absent map SDK class: a Street View panorama; only the empty one, NONE, exists, since none is fetched.
package com.google.android.m4b.maps.renderer;

import com.google.android.m4b.maps.link.PanoramaLinks;
import com.google.android.m4b.maps.model.StreetViewPanoramaLocation;

public final class Panorama {
    public static final Panorama NONE = new Panorama(null, null);

    private final String panoId;
    private final StreetViewPanoramaLocation location;
    private final PanoramaLinks links = new PanoramaLinks();

    private Panorama(String panoId, StreetViewPanoramaLocation location) {
        this.panoId = panoId;
        this.location = location;
    }

    public boolean isEmpty() {
        return panoId == null;
    }

    public boolean hasPanoId() {
        return panoId != null;
    }

    public String getPanoId() {
        return panoId;
    }

    public StreetViewPanoramaLocation getLocation() {
        return location;
    }

    public PanoramaLinks getLinks() {
        return links;
    }
}
