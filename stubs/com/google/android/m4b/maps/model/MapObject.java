// Stand-in for the m4b maps API (stubs/): what the stand-in map's shapes share (id, tag, z-index, visibility) and
// the map that draws them; not a class of the real API.
package com.google.android.m4b.maps.model;

public abstract class MapObject {

    /** The map that holds the object: redraws on change, drops it on remove. */
    public interface Owner {
        void onChanged(MapObject object);

        void onRemoved(MapObject object);
    }

    private static int nextId;

    private final String id;
    private Owner owner;
    private Object tag;
    private float zIndex;
    private boolean visible = true;
    private boolean clickable;

    MapObject(String prefix) {
        synchronized (MapObject.class) {
            id = prefix + nextId++;
        }
    }

    public void attach(Owner owner) {
        this.owner = owner;
    }

    void changed() {
        if (owner != null) {
            owner.onChanged(this);
        }
    }

    public String getId() {
        return id;
    }

    public void remove() {
        if (owner != null) {
            Owner o = owner;
            owner = null;
            o.onRemoved(this);
        }
    }

    public boolean isRemoved() {
        return owner == null;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        changed();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MapObject && id.equals(((MapObject) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
