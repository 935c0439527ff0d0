/*
 * Estimates how many bytes an NDEF message takes by summing a per-record size; the tag writer
 * compares this total with the tag's capacity.
 */
package com.welretix.droid.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

public class NdefSizeUtils {
	public static int totalSize(NdefMessage message) {
		NdefRecord[] records = message.getRecords();
		int totalSize = 0;
		for (NdefRecord record : records) {
			totalSize += recordSize(record);
		}
		return totalSize;
	}
	
	public static int recordSize(NdefRecord record) {
		byte[] type = record.getType();
		byte[] id = record.getId();
		byte[] payload = record.getPayload();
		
		int typeLen = type != null ? type.length : 0;
		int idLen = id != null ? id.length : 0;
		int payloadLen = payload != null ? payload.length : 0;
		
		// Counts three header bytes plus all fields, with nulls as empty; a type of 9 bytes, no id
		// and a 10-byte payload give 22.
		int result = 3 + idLen + typeLen + payloadLen;
		boolean shortLen = payloadLen < 256;
		boolean hasId = idLen > 0;
		if (!shortLen) {
			result += 3;
		}
		if (hasId) {
			result += 1;
		}
		return result;
	}
}
