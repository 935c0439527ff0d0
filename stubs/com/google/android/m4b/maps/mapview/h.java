// Plain stand-in of an absent map SDK class: readies the tiles a styled map view starts with; with no tile store there are none.
package com.google.android.m4b.maps.mapview;

final class h {
    private h() {
    }

    static void a(com.google.android.m4b.maps.streetview.aq context, com.google.android.m4b.maps.bc.d_2 dependencies,
            com.google.android.m4b.maps.at.l tileFetcher, com.google.android.m4b.maps.at.k renderStyle) {
    }
}
