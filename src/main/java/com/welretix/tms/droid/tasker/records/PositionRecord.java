/*
 * Record whose fields are fixed at -1 and null, and whose reported location is a separate LatLng
 * that setPosition replaces and getLocation returns.
 */
package com.welretix.tms.droid.tasker.records;

import com.google.android.m4b.maps.model.LatLng;

public class PositionRecord extends Record {
    private LatLng position=location;
	public PositionRecord() {
		super(-1, -1L, null, null, null, null, null, null, -1, new LatLng(0,0), null);
	};

    @Override
    public LatLng getLocation() { return position; }
    public void setPosition(LatLng _position) { position=_position; }
};
