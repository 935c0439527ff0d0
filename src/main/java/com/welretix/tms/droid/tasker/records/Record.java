/*
 * Holds a map record: identity, text fields, priority, a point location and a bounding box, plus a
 * mutable tag, revision and flag. write and readRecord define a binary layout of two header ints,
 * version and type id, followed by the fields. readRecord dispatches on the type id to the
 * subclass readers, and each subclass writes its own header and then a nested base record. It also
 * lists drawable fields whose names start with crop_ and matches a group name against them by
 * trimming characters from the end.
 */
package com.welretix.tms.droid.tasker.records;

import app.camera.capture.FileNameInfo;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.welretix.tms.droid.tasker.DrawableResources;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Record {
	public static final int BASE_TYPE_ID = -1174141011;
	public final int kind;
	public final long recordId;
	public final String name;
	public final String group;
	public final String label;
	public final String description;
	public final String address;
	public final String category;
	public final int priority;
	public final LatLng location;
	public final LatLngBounds bounds;
	/**
	 * tag, revision and flagged are outside the serialized fields except revision. The copy
	 * constructor does not carry any of them over, so a copy starts with null, -1 and false.
	 */
	public Object tag;
	public long revision = -1;
	public boolean flagged = false;
	
	/**
	 * Sets the revision in place and returns the same object for chaining.
	 */
	public Record withRevision(long revision)
	{
		this.revision = revision;
		return this;
	}

	public Record(int kind, long recordId, String name, String group,
			String label, String description, String address, String category,
			int priority, LatLng location, LatLngBounds bounds) {
		this.kind = kind;
		this.recordId = recordId;
		this.name = name;
		this.group = group;
		this.label = label;
		this.description = description;
		this.address = address;
		this.category = category;
		this.priority = priority;
		this.location = location;
		// Without bounds, a box is built around the single location. For example, (10, 20) gives
		// southwest = northeast = (10, 20).
		if(bounds == null)
			this.bounds = new LatLngBounds.Builder().include(location).build();
		else
			this.bounds = bounds;
	}

	/**
	 * -1 leaves kind, id and priority unset, and the bounds collapse to the point.
	 */
	public Record(LatLng location) {
		this(-1, -1, null, null, null, null, null, null, -1, location, null);
	}

	/**
	 * A field-by-field copy: the LatLng and LatLngBounds references are shared, not duplicated.
	 */
	public Record(Record src) {
		this.kind = src.kind;
		this.recordId = src.recordId;
		this.name = src.name;
		this.group = src.group;
		this.label = src.label;
		this.description = src.description;
		this.address = src.address;
		this.category = src.category;
		this.priority = src.priority;
		this.location = src.location;
		this.bounds = src.bounds;
	}

	/**
	 * Reads the version and the type id first, and the version is not checked. For any type other
	 * than BASE_TYPE_ID, the rest goes to readByType with the version passed as kind, so subclass
	 * readers start right after these two ints. The field order below must mirror write exactly.
	 */
	public static Record readRecord(DataInputStream stream) throws IOException
	{
		int rKind = stream.readInt();
		int typeId = stream.readInt();
		if(typeId != BASE_TYPE_ID)
		{
			return readByType(rKind, typeId, stream);
		}
		long recordId = stream.readLong();
		long revision = stream.readLong();
		int kind = stream.readInt();
		String name = stream.readUTF();
		String group = stream.readUTF();
		String label = stream.readUTF();
		String description = stream.readUTF();
		String address = stream.readUTF();
		String category = stream.readUTF();
		int priority = stream.readInt();
		double lat = stream.readDouble();
		double lng = stream.readDouble();
		LatLng location = new LatLng(lat, lng);
		double swLat = stream.readDouble();
		double swLng = stream.readDouble();
		double neLat = stream.readDouble();
		double neLng = stream.readDouble();
		LatLngBounds bounds;
		// The stored corners are used as they are, rather than being rebuilt from the location.
		bounds = new LatLngBounds(new LatLng(swLat, swLng), new LatLng(neLat, neLng));
		Record record = new Record(kind, recordId, name, group, label, description, address, category, priority, location, bounds);
		record.revision = revision;
		return record;
	}

	/**
	 * Uses reflection on the public fields of DrawableResources. Each field whose name starts with
	 * crop_ is paired with its static int value, read with getInt(null). Fields that cannot be
	 * read are printed and skipped. The order follows getFields, which has no guaranteed order.
	 */
	public static FileNameInfo[] listCropIds()
	{
		List<FileNameInfo> list = new ArrayList<FileNameInfo>();
		Field[] drawables = DrawableResources.class.getFields();
		for (int i = 0; i < drawables.length; i++) {
			String name = drawables[i].getName();
			if(name.startsWith("crop_"))
			{
				try {
					list.add(new FileNameInfo(name, drawables[i].getInt(null)));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		FileNameInfo[] array = new FileNameInfo[list.size()];
		list.toArray(array);
		return array;
	}

	/**
	 * Compares groupName against each tag exactly, and keeps trimming while the name is longer
	 * than 4 characters. For example, "tomato1" tries "tomato1", "tomato", "tomat" and "toma",
	 * then returns -1. A null groupName throws NullPointerException.
	 */
	public static int findCropId(String groupName, FileNameInfo[] cropImages)
	{
		for (int i = 0; i < cropImages.length; i++) {
			if(groupName.equals(cropImages[i].tag))
				return cropImages[i].index;
		}
		// no exact match: retry with the last character dropped
		if(groupName.length() > 4)
			return findCropId(groupName.substring(0, groupName.length() - 1), cropImages);
		return -1;
	}

	/**
	 * Unknown type ids return null, so readRecord can return null, and the stream is then left
	 * just after the two header ints.
	 */
	private static Record readByType(int kind, int type, DataInputStream stream) throws IOException
	{
		if(type == TaskRecord.CLASS_ID)
			return TaskRecord.readRecord(kind, type, stream);
		if(type == BlobRecord.BLOB_TYPE_ID)
			return BlobRecord.read(kind, type, stream);
		if(type == PayloadRecord.PAYLOAD_TYPE_ID)
			return PayloadRecord.read(kind, type, stream);
		return null;
	}

	public LatLng getLocation()
	{
		return location;
	}
	/**
	 * Always writes version 2 and BASE_TYPE_ID, which is the pair readRecord expects for a plain
	 * record and the pair subclass readers skip inside their own block. writeUTF throws on null,
	 * so every text field must be non-null for the record to be written, and location and bounds
	 * must be set as well.
	 */
	public void write(DataOutputStream stream) throws IOException {
		int version = 2;
		stream.writeInt(version);
		stream.writeInt(BASE_TYPE_ID);
		stream.writeLong(recordId);
		stream.writeLong(revision);
		stream.writeInt(kind);
		stream.writeUTF(name);
		stream.writeUTF(group);
		stream.writeUTF(label);
		stream.writeUTF(description);
		stream.writeUTF(address);
		stream.writeUTF(category);
		stream.writeInt(priority);
		stream.writeDouble(location.latitude);
		stream.writeDouble(location.longitude);
		stream.writeDouble(bounds.southwest.latitude);
		stream.writeDouble(bounds.southwest.longitude);
		stream.writeDouble(bounds.northeast.latitude);
		stream.writeDouble(bounds.northeast.longitude);
		stream.flush();
	}
}
