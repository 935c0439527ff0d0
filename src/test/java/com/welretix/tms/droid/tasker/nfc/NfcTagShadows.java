package com.welretix.tms.droid.tasker.nfc;

import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBasicTagTechnology;

/** Device stand-in for tests: an NDEF tag that keeps the message written to it. */
@Implements(Ndef.class)
public class NfcTagShadows extends ShadowBasicTagTechnology
{
    /**
     * Static, so every Ndef shares it and the test reads the last message written. It is null
     * until a write.
     */
    static NdefMessage written;

    /**
     * Any tag gets an Ndef here, whatever techs it lists, so the writer always finds NDEF support.
     */
    @Implementation
    protected static Ndef get(Tag tag) { return Shadow.newInstanceOf(Ndef.class); }
    @Implementation
    protected boolean isWritable() { return true; }
    @Implementation
    protected int getMaxSize() { return 1024; }
    @Implementation
    protected void writeNdefMessage(NdefMessage message) { written = message; }
    @Implementation
    protected NdefMessage getNdefMessage() { return written; }
    @Implementation
    protected NdefMessage getCachedNdefMessage() { return written; }
}
