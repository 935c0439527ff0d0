/*
 * Contract between an overlay and the map objects it draws for each record. The factory wraps each
 * record in a structure and reports the layer's minimum zoom. A structure goes through prepare,
 * then addToMap, then removeFromMap.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay2;

import com.welretix.tms.droid.tasker.records.Record;

import java.util.ArrayList;

public interface LayerStructureFactory {
    LayerStructure createStructure(Record item);

    float getMinZoom();

    abstract class LayerStructure {

        public final Record item;

        LayerStructure(Record item) {
            this.item = item;
        }

        abstract void addToMap();

        abstract LayerStructure prepare(ArrayList<LayerStructure> renderDelayedLabelItems, float lastStableZoom);

        abstract void removeFromMap();

        @Override
        public boolean equals(Object obj) {
            // A structure equals the record it wraps, not another structure, so list lookups by
            // record find it; hashCode follows the record.
            return obj == item;
        }

        @Override
        public int hashCode() {
            return this.item.hashCode();
        }
    }
}
