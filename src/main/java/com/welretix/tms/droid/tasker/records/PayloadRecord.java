/*
 * A TaskRecord with an optional greenhouse specification payload, serialized as a length-prefixed
 * byte block after the task fields. write emits 1 and PAYLOAD_TYPE_ID, then the task record, then
 * the payload bytes. read is reached through Record's type dispatch after those two ints have been
 * read, and it reverses the layout. The payload can be replaced or tested for null after
 * construction, but write calls toBytes on it, so it must be set before writing.
 */
package com.welretix.tms.droid.tasker.records;

import app.bay.GutterConnectedGreenhouseSpecV1;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.welretix.tms.droid.tasker.location.GeoPolygon;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class PayloadRecord extends TaskRecord {
	public static final int PAYLOAD_TYPE_ID = -1046676311;

	/**
	 * Mutable, unlike the inherited fields, and may be null; check with hasPayload.
	 */
	private GutterConnectedGreenhouseSpecV1 payload;

	public PayloadRecord(int kind, long recordId, String name, String group,
			String label, String description, String address, String category,
			int priority, List<GeoPolygon> taskLocations, LatLng location, LatLngBounds bounds,
			Double weight, GutterConnectedGreenhouseSpecV1 payload) {
		// All fields except the payload go to TaskRecord unchanged.
		super(kind, recordId, name, group, label, description, address, category, priority, taskLocations,
				location, bounds, weight);
		this.payload = payload;
	}

	public PayloadRecord(TaskRecord taskRecord, GutterConnectedGreenhouseSpecV1 payload) {
		super(taskRecord);
		this.payload = payload;
	}

	/**
	 * Reads the task part through TaskRecord.read, then a 4-byte length and exactly that many
	 * bytes, which are decoded into the spec. kind and typeId are not used.
	 */
	public static PayloadRecord read(int kind, int typeId, DataInputStream stream) throws IOException
	{
		TaskRecord base = TaskRecord.read(stream);
		int blobLen = stream.readInt();
		byte[] blobBytes = new byte[blobLen];
		// Reads the whole payload or fails if the stream ends first.
		stream.readFully(blobBytes, 0, blobLen);
		GutterConnectedGreenhouseSpecV1 taskWizard = GutterConnectedGreenhouseSpecV1.fromBytes(blobBytes);
		return new PayloadRecord(base, taskWizard);
	}

	/**
	 * The payload is converted to bytes before anything is written, so if toBytes fails the stream
	 * gets no partial header. The literal 1 sits where the version int goes in the other record
	 * types.
	 */
	@Override
	public void write(DataOutputStream stream) throws IOException {
		byte[] bytes = payload.toBytes();
		stream.writeInt(1);
		stream.writeInt(PAYLOAD_TYPE_ID);
		super.write(stream);
		int length = bytes.length;
		stream.writeInt(length);
		stream.write(bytes, 0, length);
		stream.flush();
	}

	public GutterConnectedGreenhouseSpecV1 getPayload()
	{
		return payload;
	}

	public boolean hasPayload()
	{
		return payload != null;
	}

	public void setPayload(GutterConnectedGreenhouseSpecV1 payload)
	{
		this.payload = payload;
	}
}
