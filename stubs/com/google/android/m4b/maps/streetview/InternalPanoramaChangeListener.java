// Plain stand-in of an absent map SDK class: told when the panorama shown changed, with its location and id.
package com.google.android.m4b.maps.streetview;

import com.google.android.m4b.maps.model.StreetViewPanoramaLocation;

public interface InternalPanoramaChangeListener {
    void onPanoramaChanged(StreetViewPanoramaLocation location, String panoId);
}
