// Plain stand-in of an absent map SDK class: the label measurer with its cache capacity.
package com.google.android.m4b.maps.render;

public class LabelCache extends LabelMeasurer {
    private float capacity;

    public LabelCache(float capacity) {
        this.capacity = capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void clear() {
    }

    public void trim() {
    }
}
