/*
 * Chooses a handler for a tag from the technologies it reports and uses it to read or write a
 * Label's text. The lookup table maps technology class names to handler classes, which are created
 * by reflection and bound to the tag with init; unsupported tags are logged and skipped rather
 * than raising an error. writeTag can verify a write by re-initialising the handler and reading
 * the text back.
 */
package com.welretix.droid.nfc;

import android.nfc.FormatException;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcV;

import app.res.Label;
import app.format.Logger;
import app.format.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NfcTagHelper {
	private static final Map<String, Class<? extends NfcTagHandler>> TECH_HANDLERS = new HashMap<String, Class<? extends NfcTagHandler>>();
	
	static {
		TECH_HANDLERS.put(Ndef.class.getName(), NdefTagHandler.class);
		TECH_HANDLERS.put(NdefFormatable.class.getName(), NdefTagHandler.class);
		TECH_HANDLERS.put(NfcV.class.getName(), NfcVTagHandler.class);
	}
	
	/**
	 * The first tech in the tag's own order that has a mapping wins; for a tech list of NfcA then
	 * Ndef, NfcA has no entry and Ndef selects NdefTagHandler.
	 */
	private static NfcTagHandler findHandler(Tag nfcTag) {
		Class<? extends NfcTagHandler> scannerClass = null;
	
		String[] techList = nfcTag.getTechList();
		if (techList == null) {
			return null;
		}
		for (String tech : techList) {
			scannerClass = TECH_HANDLERS.get(tech);
			if (scannerClass != null) {
				break;
			}
		}
		if (scannerClass == null) {
			return null;
		}
	
		NfcTagHandler handler = null;
		try {
			// Needs a public no-argument constructor; any instantiation failure is rethrown
			// unchecked with the class name.
			handler = scannerClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Error " + scannerClass.getSimpleName() + " instantiation", e);
		}
		
		if (!handler.init(nfcTag)) {
		    Logger.warn(NfcLogCodes.getScannerCode, "NfcScanner initialization error " + nfcTag);
			handler = null;
		}
		return handler;
	}
	
	public static String[] getSupportedTechs() {
		// Order follows the HashMap's key set and is not fixed.
		return TECH_HANDLERS.keySet().toArray(new String[TECH_HANDLERS.size()]);
	}
	
	public static Label readTag(Tag nfcTag) throws FormatException, IOException {
		if (nfcTag == null) {
			throw new IllegalArgumentException("Parameter nfcTag can't be null");
		}
		NfcTagHandler handler = findHandler(nfcTag);
		if (handler == null) {
		    Logger.warn(NfcLogCodes.readCode, "Not supported tag: " + nfcTag);
			return null;
		}
		String data = handler.readData();
		// An empty string and a missing record both yield null, so callers cannot tell them apart.
		if (StringUtils.isEmpty(data)) {
		    Logger.debug(NfcLogCodes.readCode, "Empty tag");
			return null;
		}
		return new Label(data);
	}
	
	public static void writeTag(Tag nfcTag, Label tag, boolean validate) throws FormatException, IOException {
		if (nfcTag == null || tag == null) {
			throw new IllegalArgumentException("Neither nfcTag or tag parameters can't be null");
		}
		String rawData = tag.getText();
		if (rawData == null) {
			throw new IllegalArgumentException("Tag raw data can't be null");
		}
	
		NfcTagHandler handler = findHandler(nfcTag);
		if (handler == null) {
		    Logger.warn(NfcLogCodes.writeCode, "Not supported tag: " + nfcTag);
			return;
		}
	
		handler.writeData(rawData);
		if (validate) {
			handler.init(nfcTag); // to discard all internal buffers because modified session
			String newData = handler.readData();
			if (!rawData.equals(newData)) {
				throw new IllegalStateException("Tag write operation validation failed");
			}
		}
	}
}
