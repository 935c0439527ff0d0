// Plain stand-in of an absent map SDK class: shows the my-location button's bitmap and tells its listener.
package com.google.android.m4b.maps.mapview;

import android.graphics.Bitmap;

import com.google.android.m4b.maps.internal.OnMyLocationClickListener;

public class MapViewController {
    private Bitmap bitmap;
    private boolean visible;

    public void applyBitmap(Bitmap bitmap, boolean visible) {
        this.bitmap = bitmap;
        this.visible = visible;
    }

    public void notifyListener(OnMyLocationClickListener listener, Bitmap bitmap) {
    }
}
