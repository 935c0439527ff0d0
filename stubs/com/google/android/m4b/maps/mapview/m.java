// Plain stand-in of an absent map SDK class: the styled map view's compass button.
package com.google.android.m4b.maps.mapview;

final class m implements com.google.android.m4b.maps.streetview.da {
    private final am mapView;

    m(am mapView, com.google.android.m4b.maps.streetview.aq context) {
        this.mapView = mapView;
    }
}
