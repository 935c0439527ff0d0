/*
 * Contract for tag handlers: init binds one tag and reports support, then text is read or written
 * as UTF-8.
 */
package com.welretix.droid.nfc;

import android.nfc.FormatException;
import android.nfc.Tag;

import java.io.IOException;
import java.nio.charset.Charset;

public interface NfcTagHandler {
	public static final Charset CHARSET = Charset.forName("UTF-8");
	boolean init(Tag tag);
	String readData() throws FormatException, IOException;
	void writeData(String data) throws FormatException, IOException;
}
