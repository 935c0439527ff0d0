/*
 * Callbacks reporting the position at which an index was added or removed.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.selection;

public interface IndexChangeListener {
	public void onIndexAdded(int position);
	public void onIndexRemoved(int position);
}
