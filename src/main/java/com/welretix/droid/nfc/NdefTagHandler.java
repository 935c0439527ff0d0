/*
 * Reads and writes a single UTF-8 text string on tags that expose NDEF, storing it as the payload
 * of an external-type record. init keeps the Ndef tech when the tag has one and falls back to
 * NdefFormatable otherwise, and later calls branch on which of the two is set. Each live tag
 * operation connects only if needed and closes in a finally block, so the tag is not left
 * connected between calls. Writing goes through the writability and size checks for Ndef tags, or
 * formats an NdefFormatable tag with the message.
 */
package com.welretix.droid.nfc;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.TagTechnology;

import java.io.IOException;
import java.util.Arrays;

public class NdefTagHandler implements NfcTagHandler {
	/**
	 * Record type that marks the stored text; reads pick the first record whose type bytes equal
	 * it.
	 */
	private static final byte[] RECORD_TYPE = "text_data".getBytes();
	private Ndef ndef;
	private NdefFormatable formatable;

	private void ensureConnected(TagTechnology tagTech) throws IOException {
		if (!tagTech.isConnected()) {
			tagTech.connect();
		}
	}

	/**
	 * Swallows close failures so they cannot replace an exception already thrown from the try
	 * block that called this.
	 */
	private void closeQuietly(TagTechnology tagTech) {
		if (tagTech.isConnected()) {
			try {
				tagTech.close();
			} catch (IOException e) {
				// just ignore exception
			}
		}
	}

	private void formatTag(NdefMessage message) throws FormatException, IOException {
		ensureConnected(formatable);
		try {
			formatable.format(message);
		} finally {
			closeQuietly(formatable);
		}
	}

	/**
	 * Returns null when only the formatable tech is set, so reading an unformatted tag yields no
	 * data instead of an error; with cachedMessage true it returns the message captured at
	 * discovery without connecting.
	 */
	private NdefMessage readMessage(boolean cachedMessage) throws FormatException, IOException {
		if (ndef == null) {
			return null;
		}
		NdefMessage rawMessage = null;
		if (cachedMessage) {
			rawMessage = ndef.getCachedNdefMessage();
		} else {
			ensureConnected(ndef);
			try {
				rawMessage = ndef.getNdefMessage();
			} finally {
				closeQuietly(ndef);
			}
		}
		return rawMessage;
	}

	private NdefRecord findRecord(NdefRecord[] records, byte[] type) {
		if (records != null) {
			for (NdefRecord candidate : records) {
				if (Arrays.equals(type, candidate.getType())) {
					return candidate;
				}
			}
		}
		return null;
	}

	private NdefRecord[] readRecords(boolean cachedMessage) throws FormatException, IOException {
		NdefMessage message = readMessage(cachedMessage);
		return message != null ? message.getRecords() : null;
	}

	private void writeMessage(NdefMessage message) throws FormatException, IOException {
		if (message == null) {
			throw new IllegalArgumentException("message parameter can't be null");
		}
		if (ndef != null) {
			writeNdef(message);
		} else if (formatable != null) {
			formatTag(message);
		} else {
			throw new IllegalStateException("Not initialized");
		}
	}

	private void writeNdef(NdefMessage message) throws FormatException, IOException {
		ensureConnected(ndef);
		try {
			if (!ndef.isWritable()) {
				throw new IllegalStateException("Tag is read-only");
			}
			// Rejects messages whose estimated size exceeds the tag's capacity before any write is
			// attempted.
			if (ndef.getMaxSize() < NdefSizeUtils.totalSize(message)) {
				throw new IllegalStateException("Data is to long.");
			}
			ndef.writeNdefMessage(message);
		} finally {
			closeQuietly(ndef);
		}
	}

	@Override
	public boolean init(Tag tag) {
		ndef = Ndef.get(tag);
		if (ndef == null) {
			formatable = NdefFormatable.get(tag);
		}
		return ndef != null || formatable != null;
	}

	@Override
	public String readData() throws FormatException, IOException {
		if (ndef == null && formatable == null) {
			throw new IllegalStateException("Not initialized");
		}

		// Reads live from the tag rather than the cache, so a read right after a write sees the
		// new contents.
		NdefRecord record = findRecord(readRecords(false), RECORD_TYPE);
		if (record == null) {
			return null;
		}

		byte[] payload = record.getPayload();
		return new String(payload, CHARSET);
	}

	@Override
	public void writeData(String data) throws FormatException, IOException {
		if (ndef == null && formatable == null) {
			throw new IllegalStateException("Not initialized");
		}
		if (data == null) {
			throw new IllegalArgumentException("Data parameter can't be null");
		}
		byte[] payload = data.getBytes(CHARSET);
		NdefRecord record = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, RECORD_TYPE, null, payload);
		NdefMessage message = new NdefMessage(new NdefRecord[] {record});
		writeMessage(message);
	}

}
