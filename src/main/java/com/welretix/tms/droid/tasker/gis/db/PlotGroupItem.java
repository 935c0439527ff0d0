package com.welretix.tms.droid.tasker.gis.db;

import app.ui.NamedItem;

/**
 * Read-only list item for a plot group; toString returns the name for adapters that display it.
 */
public class PlotGroupItem implements NamedItem {

	private final long layerId;
	private final String layerName;
	private final long timestamp;

	public PlotGroupItem(long layerId, String layerName, long timestamp) {
		this.layerId = layerId;
		this.layerName = layerName;
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public long getId() {
		return layerId;
	}

	@Override
	public String getName() {
		return layerName;
	}

	@Override
	public String toString() {
		return layerName;
	}

}
