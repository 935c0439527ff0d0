/*
 * Contract that maps a Record to the ScoutingPath layers chosen for it.
 */
package com.welretix.tms.droid.tasker.gis.layers.tile.source;

import com.welretix.tms.droid.tasker.gis.db.ScoutingPath;
import com.welretix.tms.droid.tasker.records.Record;

public interface LayerSelector {

    ScoutingPath[] selectLayers(Record rec);
}
