/*
 * Callback through which SelectionManager reports one changed item, the full selected list, or
 * both.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.selection;

import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;

import java.util.ArrayList;

public interface SelectionListener {
	public void onSelectionChanged(MapItem item, ArrayList<MapItem> all);
}
