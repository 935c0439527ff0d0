// Stand-in for the m4b maps API (stubs/): how a ground overlay is made (an image laid on the ground, placed by
// position and width/height in meters, or by bounds).
package com.google.android.m4b.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No CREATOR, unlike the Maps API class, so parcelled options can't be read back.
 */
public final class GroundOverlayOptions implements Parcelable {

    BitmapDescriptor image;
    LatLng location;
    float width = -1f;
    float height = -1f;
    LatLngBounds bounds;
    float bearing;
    float anchorU = 0.5f;
    float anchorV = 0.5f;
    float transparency;
    boolean clickable;
    boolean visible = true;
    float zIndex;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions position(LatLng location, float width) {
        return position(location, width, -1f);
    }

    /**
     * The Maps API refuses a null location and a negative width here; this stub refuses neither.
     */
    public GroundOverlayOptions position(LatLng location, float width, float height) {
        if (bounds != null) {
            throw new IllegalStateException("Position has already been set using positionFromBounds");
        }
        this.location = location;
        this.width = width;
        this.height = height;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        if (location != null) {
            throw new IllegalStateException("Position has already been set using position");
        }
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions bearing(float bearing) {
        this.bearing = bearing;
        return this;
    }

    public GroundOverlayOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public GroundOverlayOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public GroundOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public LatLng getLocation() {
        return location;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes the options for a binder call; the image, a bitmap of this process, is not parcelled. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(location, flags);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeParcelable(bounds, flags);
        dest.writeFloat(bearing);
        dest.writeFloat(anchorU);
        dest.writeFloat(anchorV);
        dest.writeFloat(transparency);
        dest.writeInt(clickable ? 1 : 0);
        dest.writeInt(visible ? 1 : 0);
        dest.writeFloat(zIndex);
    }
}
