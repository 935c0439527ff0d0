/*
 * Models a circular fence tied to an image id. Its identity comes from the rounded center and the
 * image id, not from the radius or the inside flag. equals and hashCode both rest on that
 * identity. The inside flag is the only state that changes, and updateInside sets it from a batch
 * of points. The fence crosses process boundaries as a Parcelable, so the write order and the read
 * order must match field for field.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.m4b.maps.model.LatLng;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.location.PolylineUtils;

import java.util.Collection;

public class GeoFence implements Parcelable {

	/**
	 * Holds the hash from the first getHashId call whose argument is not -1; -1 here means not yet
	 * computed, and the field is never written to the parcel.
	 */
	private long cachedHash = -1L;
	
	public static final Parcelable.Creator<GeoFence> CREATOR = new Creator<GeoFence>() {

		@Override
		public GeoFence createFromParcel(Parcel source) {
			return new GeoFence(source);
		}

		@Override
		public GeoFence[] newArray(int size) {
			return new GeoFence[size];
		}
	};

	private final long imageId;
	
	private final long hashId;

	private final LatLng center;

	private final double radius;

	private boolean inside;

	public GeoFence(long imageId, LatLng center, double radius) {
		this.center = center;
		this.radius = radius;
		this.imageId = imageId;
		// center must be assigned before this call, because computeHash reads it.
		this.hashId = computeHash(imageId);
	}

	public GeoFence(Parcel in) {
		// Reads follow the exact order of writeToParcel; hashId is taken as written, not
		// recomputed from the center.
		this.hashId = in.readLong();
		this.center = in.readParcelable(LatLng.class.getClassLoader());
		this.radius = in.readDouble();
		this.inside = in.readByte() > 0;
		this.imageId = in.readLong();
	}
	
	private long computeHash(long imageId) {
		String mashup = "" + MapGeoUtils.roundToDigits(center.latitude, 4)
				+ MapGeoUtils.roundToDigits(center.longitude, 4);
		// String.hashCode gives an int that is widened to long, so a fence built by the first
		// constructor always has a hashId in int range.
		return (mashup + imageId).hashCode();
	}

	public static boolean isAnyPointInside(GeoFence fence,
			Collection<LatLng> points) {
		for (LatLng point : points) {
			double distance = PolylineUtils
					.distanceBetween(fence.getCenter(), point);
			// A point exactly on the radius counts as inside; an empty collection yields false.
			if (distance <= fence.getRadius()) {
				return true;
			}
		}
		return false;
	}

	public long getHashId(long according) {
		if (according == -1L) {
			return hashId;
		} else {
			// Once cached, this value is returned for every later argument other than -1, whatever
			// that argument is.
			if (cachedHash == -1L) {
				cachedHash = (this.hashId + "" + according).hashCode();
			}
			return cachedHash;
		}
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getImageId() {
		return imageId;
	}

	/**
	 * hashCode is derived from hashId as well, so fences that are equal hash the same in a
	 * HashSet.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof GeoFence)
				&& ((GeoFence) o).hashId == this.hashId;
	}

	@Override
	public int hashCode() {
		// For a hashId of 42 the upper 32 bits are zero, so the result is 42.
		return (int) (hashId ^ (hashId >>> 32));
	}

	public boolean isInside() {
		return inside;
	}

	public void updateInside(Collection<LatLng> points) {
		inside = GeoFence.isAnyPointInside(this, points);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(hashId);
		dest.writeParcelable(center, flags);
		dest.writeDouble(radius);
		dest.writeByte(inside ? (byte) 1 : (byte) 0);
		dest.writeLong(imageId);
	}

}
