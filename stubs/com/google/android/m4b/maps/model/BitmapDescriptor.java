// Stand-in for the m4b maps API (stubs/): an image for markers and ground overlays.
package com.google.android.m4b.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image drawn by the stand-in map view. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
