// Stand-in for the m4b maps API (stubs/): how a marker is made.
package com.google.android.m4b.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This stub declares no CREATOR field, so a Parcel cannot read it back. Android needs that field
 * on every Parcelable it unparcels.
 */
public final class MarkerOptions implements Parcelable {

    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1f;
    boolean draggable;
    boolean flat;
    boolean visible = true;
    float zIndex;
    float alpha = 1f;
    float rotation;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes the options for a binder call; the icon, a bitmap of this process, is not parcelled. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(position, flags);
        dest.writeString(title);
        dest.writeFloat(anchorU);
        dest.writeFloat(anchorV);
        dest.writeInt(draggable ? 1 : 0);
        dest.writeInt(flat ? 1 : 0);
        dest.writeInt(visible ? 1 : 0);
        dest.writeFloat(zIndex);
        dest.writeFloat(alpha);
        dest.writeFloat(rotation);
    }
}
