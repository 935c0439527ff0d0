/*
 * Leaf of the cluster tree that wraps one Record. Its position, bounds and title come from the
 * record, and its type code is the record's priority.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay.clusters;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.welretix.tms.droid.tasker.records.Record;

import java.io.DataOutputStream;
import java.io.IOException;

public class SingleItem extends ClusterItem {
    public static final int TYPE_ID = SingleItem.class.getName().hashCode();

    public final Record data;

    public SingleItem(Record data, float weight) {
        super(weight);
        this.data = data;
    }

    @Override
    public LatLngBounds getBounds() {
        return data.bounds;
    }

    @Override
    public LatLng getPosition() {
        return data.getLocation();
    }

    @Override
    public String getTitle() {
        return data.address;
    }

    /**
     * Under the filter an unflagged record yields no type, so parent tallies skip it.
     */
    @Override
    public Integer getTypeCode(boolean selectedOnly) {
        return selectedOnly && !data.flagged ? null : data.priority;
    }

    /**
     * For example, an unflagged record counts 1 unfiltered and 0 filtered.
     */
    @Override
    public int getCount(boolean selectedOnly) {
        return selectedOnly && !data.flagged ? 0 : 1;
    }

    /**
     * Writes only the type tag, the weight and the record id; no other field of the record is
     * written.
     */
    @Override
    public void write(DataOutputStream os) throws IOException {
        os.writeInt(TYPE_ID);

        os.writeFloat(weight);

        os.writeLong(data.recordId);
    }

}
