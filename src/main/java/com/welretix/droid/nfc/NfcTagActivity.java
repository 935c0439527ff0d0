/*
 * Adapts the foreground dispatch listener to a callback, whose boolean result decides whether the
 * alert and vibration play.
 */
package com.welretix.droid.nfc;

import android.nfc.Tag;

public class NfcTagActivity extends NfcForegroundActivity {
	public static interface TagCallback {
		boolean handleTag(Tag nfcTag);
	}
	
	private TagCallback callback;
	
	public NfcTagActivity(TagCallback callback) {
		this.callback = callback;
	}
	
	@Override
	protected boolean onTagDiscovered(Tag nfcTag) {
		return callback.handleTag(nfcTag);
	}
}
