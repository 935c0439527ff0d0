// Plain stand-in of an absent map SDK class: a placement and an alignment.
package com.google.android.m4b.maps.label;

public final class Slot {
    public final Placement placement;
    public final Alignment alignment;

    public Slot(Placement placement, Alignment alignment) {
        this.placement = placement;
        this.alignment = alignment;
    }
}
