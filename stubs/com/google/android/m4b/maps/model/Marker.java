// Stand-in for the m4b maps API (stubs/): a marker on the stand-in map.
package com.google.android.m4b.maps.model;

public final class Marker extends MapObject {

    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private float alpha;
    private float rotation;
    private boolean draggable;
    private boolean flat;
    private String title;

    public Marker(MarkerOptions options) {
        super("m");
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        alpha = options.alpha;
        rotation = options.rotation;
        draggable = options.draggable;
        flat = options.flat;
        title = options.title;
        super.setZIndex(options.zIndex);
        super.setVisible(options.visible);
        super.setClickable(true);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        changed();
    }

    public float getAlpha() {
        return alpha;
    }

    /** Also reached by name by property animators. */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        changed();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        changed();
    }

    public boolean isDraggable() {
        return draggable;
    }

    /**
     * This does not call changed(), and neither do setFlat and setTitle, so the owner is not told;
     * the Maps API applies all three to the map.
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
