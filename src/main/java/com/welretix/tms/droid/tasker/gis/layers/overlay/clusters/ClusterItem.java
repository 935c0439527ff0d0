/*
 * Base of the cluster tree: it holds a fixed weight and a parent link, and declares the geometry,
 * title, type code, count and serialisation that each node supplies. A selectedOnly argument asks
 * the node to consider only flagged records.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay.clusters;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class ClusterItem {

    public final float weight;
    private ClusterItem parent;

    public ClusterItem(float weight) {
        this.weight = weight;
    }

    public abstract LatLngBounds getBounds();
    public abstract LatLng getPosition();
    public abstract String getTitle();
    public abstract Integer getTypeCode(boolean selectedOnly);
    public abstract int getCount(boolean selectedOnly);

    public ClusterItem getParent() {
        return parent;
    }

    public abstract void write(DataOutputStream os) throws IOException;

    /**
     * Returns this so the call can be chained.
     */
    public ClusterItem setParent(ClusterItem parent) {
        this.parent = parent;
        return this;
    }
}
