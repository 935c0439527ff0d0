/*
 * A Record that carries an extra LocationIndex, stored as a length-prefixed byte block after the
 * base record. write emits a version int and BLOB_TYPE_ID, then the full base record with its own
 * header, then the blob. read is entered through Record's type dispatch once those first two ints
 * have been consumed, and it reverses the same steps.
 */
package com.welretix.tms.droid.tasker.records;

import app.bay.LocationIndex;

import com.google.android.m4b.maps.model.LatLng;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BlobRecord extends Record {
	public static final int BLOB_TYPE_ID = -208234106;
	/**
	 * Written as the first int of every serialized blob record.
	 */
	public static int version = 1;
	public final LocationIndex blob;
	public BlobRecord(int kind, long recordId, String name, String group,
			String label, String description, String address, String category,
			int priority, LatLng location, LocationIndex blob) {
		super(kind, recordId, name, group, label, description, address, category, priority, location, null);
		this.blob = blob;
	}

	public BlobRecord(Record record, LocationIndex blob) {
		super(record);
		this.blob = blob;
	}
	
	/**
	 * Reads the nested base record, which begins with its own version and BASE_TYPE_ID pair, and
	 * then a 4-byte length followed by that many bytes. kind and typeId are not used. A negative
	 * length makes the array allocation throw NegativeArraySizeException.
	 */
	public static BlobRecord read(int kind, int typeId, DataInputStream stream) throws IOException
	{
		Record base = Record.readRecord(stream);
		int blobLen = stream.readInt();
		byte[] blobBytes = new byte[blobLen];
		// readFully keeps reading until all blobLen bytes have arrived.
		stream.readFully(blobBytes, 0, blobLen);
		LocationIndex blob = LocationIndex.fromBytes(blobBytes);
		return new BlobRecord(base, blob);
	}
	
	/**
	 * Layout: version, BLOB_TYPE_ID, base record, byte length, bytes. It must stay in step with
	 * read and with Record.readRecord, which reads the first two ints.
	 */
	@Override
	public void write(DataOutputStream stream) throws IOException {
		stream.writeInt(version);
		stream.writeInt(BLOB_TYPE_ID);
		super.write(stream);
		byte[] bytes = blob.toBytes();
		int length = bytes.length;
		stream.writeInt(length);
		stream.write(bytes, 0, length);
		stream.flush();
	}
}
