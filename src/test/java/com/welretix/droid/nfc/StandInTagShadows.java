package com.welretix.droid.nfc;

import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NFC tags a phone touches (this host has no NFC radio): each tag, known by its
 * id, keeps the NDEF message last written to it; connecting and closing always succeed.
 */
public final class StandInTagShadows {

    static final Map<String, NdefMessage> MEMORY = new HashMap<>();

    private StandInTagShadows() {
    }

    static String key(Tag tag) {
        return Arrays.toString(tag.getId());
    }

    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    public static class TagTechnologyShadow {
        private boolean connected;

        @Implementation
        protected void connect() {
            connected = true;
        }

        @Implementation
        protected boolean isConnected() {
            return connected;
        }

        @Implementation
        protected void close() {
            connected = false;
        }
    }

    @Implements(Ndef.class)
    public static class NdefShadow extends TagTechnologyShadow {
        @RealObject
        private Ndef ndef;

        @Implementation
        protected NdefMessage getNdefMessage() {
            return MEMORY.get(key(ndef.getTag()));
        }

        @Implementation
        protected void writeNdefMessage(NdefMessage message) {
            MEMORY.put(key(ndef.getTag()), message);
        }
    }
}
