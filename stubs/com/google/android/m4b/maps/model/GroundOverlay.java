// Stand-in for the m4b maps API (stubs/): an image laid on the ground of the stand-in map.
package com.google.android.m4b.maps.model;

public final class GroundOverlay extends MapObject {

    /** Meters per degree of latitude (spherical earth of the Web Mercator projection). */
    private static final double METERS_PER_DEGREE = 6378137.0 * Math.PI / 180.0;

    private BitmapDescriptor image;
    private LatLng position;
    private float width;
    private float height;
    private float bearing;
    private float transparency;
    private final float anchorU;
    private final float anchorV;

    public GroundOverlay(GroundOverlayOptions options) {
        super("go");
        image = options.image;
        bearing = options.bearing;
        transparency = options.transparency;
        anchorU = options.bounds != null ? 0.5f : options.anchorU;
        anchorV = options.bounds != null ? 0.5f : options.anchorV;
        if (options.bounds != null) {
            setBoundsInternal(options.bounds);
        } else {
            position = options.location;
            width = options.width;
            height = options.height >= 0 ? options.height : heightFor(width);
        }
        super.setClickable(options.clickable);
        super.setZIndex(options.zIndex);
        super.setVisible(options.visible);
    }

    private float heightFor(float width) {
        if (image == null || image.getBitmap().getWidth() == 0) {
            return width;
        }
        return width * image.getBitmap().getHeight() / image.getBitmap().getWidth();
    }

    private void setBoundsInternal(LatLngBounds bounds) {
        LatLng center = bounds.getCenter();
        double east = bounds.northeast.longitude;
        if (east < bounds.southwest.longitude) {
            east += 360.0;
        }
        double cos = Math.cos(Math.toRadians(center.latitude));
        position = center;
        width = (float) ((east - bounds.southwest.longitude) * METERS_PER_DEGREE * cos);
        height = (float) ((bounds.northeast.latitude - bounds.southwest.latitude) * METERS_PER_DEGREE);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** Sets the width in meters, keeping the image's aspect ratio; also reached by name by property animators. */
    public void setDimensions(float width) {
        this.width = width;
        this.height = heightFor(width);
        changed();
    }

    public void setDimensions(float width, float height) {
        this.width = width;
        this.height = height;
        changed();
    }

    public void setPositionFromBounds(LatLngBounds bounds) {
        setBoundsInternal(bounds);
        changed();
    }

    /** The unrotated ground rectangle the image covers. */
    public LatLngBounds getBounds() {
        double cos = Math.max(1e-9, Math.cos(Math.toRadians(position.latitude)));
        double dLat = height / METERS_PER_DEGREE;
        double dLng = width / (METERS_PER_DEGREE * cos);
        double north = position.latitude + dLat * anchorV;
        double west = position.longitude - dLng * anchorU;
        return new LatLngBounds(new LatLng(north - dLat, west), new LatLng(north, west + dLng));
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
        changed();
    }

    public float getTransparency() {
        return transparency;
    }

    /** Also reached by name by property animators. */
    public void setTransparency(float transparency) {
        this.transparency = transparency;
        changed();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public void setImage(BitmapDescriptor image) {
        this.image = image;
        changed();
    }
}
