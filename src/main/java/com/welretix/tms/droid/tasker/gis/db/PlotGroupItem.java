package com.welretix.tms.droid.tasker.gis.db;

import app.ui.NamedItem;

/**
 * Read-only list item for a plot group; toString returns the name for adapters that display it.
 */
public class PlotGroupItem implements NamedItem {

	private final long plotGroupId;
	private final String plotGroupName;
	private final long containerId;

	public PlotGroupItem(long plotGroupId, String plotGroupName, long containerId) {
		this.plotGroupId = plotGroupId;
		this.plotGroupName = plotGroupName;
		this.containerId = containerId;
	}

	/**
	 * The container id is kept apart from the NamedItem id; getId returns the plot group id, not
	 * this one.
	 */
	public long getContainerId() {
		return containerId;
	}

	@Override
	public long getId() {
		return plotGroupId;
	}

	@Override
	public String getName() {
		return plotGroupName;
	}

	/**
	 * Returns the name as it is, so a null name gives a null display string.
	 */
	@Override
	public String toString() {
		return plotGroupName;
	}

}
