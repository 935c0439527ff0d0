/*
 * Holds a geographic polygon as an outer ring of points plus optional hole rings, computes its
 * area with the holes subtracted, and can be written to and rebuilt from an Android Parcel.
 */
package com.welretix.tms.droid.tasker.location;

import android.os.Parcel;
import android.os.Parcelable;

import app.tracking.RoutePath;

import com.google.android.m4b.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class GeoPolygon implements Parcelable {

	/**
	 * Used by the Parcel framework to rebuild instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<GeoPolygon> CREATOR = new Parcelable.Creator<GeoPolygon>() {
		@Override
		public GeoPolygon createFromParcel(Parcel source) {
			return new GeoPolygon(source);
		}

		@Override
		public GeoPolygon[] newArray(int size) {
			return new GeoPolygon[size];
		}
	};

	private List<LatLng> points;
	private List<RoutePath> holes;

	public GeoPolygon() {
	}

	/**
	 * The read order has to match writeToParcel: the points, then a flag byte, then the holes only
	 * when the flag is set. The points list comes from Arrays.asList and so has a fixed size.
	 */
	public GeoPolygon(Parcel parcel) {
		LatLng[] points = parcel.createTypedArray(LatLng.CREATOR);
		this.points = Arrays.asList(points);
		
		if (parcel.readByte() > 0) {
			RoutePath[] paths = parcel.createTypedArray(RoutePath.CREATOR);
			this.holes = new ArrayList<>(Arrays.asList(paths));
		}
	}

	public GeoPolygon(List<LatLng> points) {
		this.points = points;
	}

	/**
	 * Creates the holes list on first use.
	 */
	public void addHole(RoutePath hole) {
		if (holes == null) {
			holes = new ArrayList<>();
		}
		holes.add(hole);
	}

	/**
	 * Subtracts each hole's area from the outer ring's area, and with no holes returns the outer
	 * area as is; for example an outer area of 1000 with holes of 100 and 50 gives 850. Points
	 * must be set first, because the no-argument constructor leaves them null.
	 */
	public double getArea() {
		double result = PolylineUtils.computeArea(points);
		
		if (holes != null && holes.size() > 0) {
			Iterator<RoutePath> iterator = holes.iterator();
			double hole;
			while (iterator.hasNext()) {
				hole = PolylineUtils.computeArea(iterator.next().getPoints());
				result -= hole;
			}
		}
		return result;
	}

	public List<RoutePath> getHoles() {
		return holes;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setHoles(List<RoutePath> holes) {
		this.holes = holes;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeTypedArray(points.toArray(new LatLng[points.size()]), flags);
        // The flag follows whether holes is null, not whether it is empty, so an empty list comes
        // back as an empty list and null stays null.
        if (holes != null) {
        	parcel.writeByte((byte)1);
        	parcel.writeTypedArray(holes.toArray(new RoutePath[holes.size()]), flags);
        } else {
        	parcel.writeByte((byte)0);
        }
	}
}
