package com.welretix.droid.nfc;

import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcV;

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

    /**
     * Static, so it is shared by every tag object and every test in the JVM; NfcTagTest clears it
     * before each test.
     */
    static final Map<String, NdefMessage> MEMORY = new HashMap<>();

    private StandInTagShadows() {
    }

    static String key(Tag tag) {
        // byte[] equality is identity, so the id's content string serves as the key; Tag objects
        // with equal id bytes therefore share one memory.
        return Arrays.toString(tag.getId());
    }

    /**
     * Shadowed by name because the class is not public; connect, isConnected and close of both
     * Ndef and NfcV go through here.
     */
    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    public static class TagTechnologyShadow {
        /**
         * Connection state is held per shadow, that is, per technology object.
         */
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

    /**
     * An ISO 15693 (NfcV) tag of 64 four-byte blocks answering single-block reads and writes;
     * blocks never written read as zeros.
     */
    @Implements(NfcV.class)
    public static class NfcVShadow extends TagTechnologyShadow {
        static final Map<String, byte[]> BLOCKS = new HashMap<>();

        @RealObject
        private NfcV nfcV;

        @Implementation
        protected byte[] transceive(byte[] request) {
            // 64 blocks × 4 bytes = 256 bytes per tag id, zero-filled on first use.
            byte[] memory = BLOCKS.computeIfAbsent(key(nfcV.getTag()), k -> new byte[64 * 4]);
            // ISO 15693 addressed request layout: flags, then the command, the 8-byte UID at 2–9,
            // and the block number at 10.
            int command = request[1] & 0xff;
            int block = request[10] & 0xff;
            if (block >= 64) {
                return new byte[] {0x01, 0x10}; // error: block not available
            }
            // Read single block: a response status byte of 0 followed by the block's 4 bytes.
            if (command == 0x20) {
                byte[] response = new byte[5];
                System.arraycopy(memory, block * 4, response, 1, 4);
                return response;
            }
            if (command == 0x21) {
                // The block is zeroed first, so a payload shorter than 4 bytes leaves zeros after
                // it instead of old data.
                Arrays.fill(memory, block * 4, block * 4 + 4, (byte) 0);
                System.arraycopy(request, 11, memory, block * 4, request.length - 11);
                return new byte[] {0x00};
            }
            return new byte[] {0x01, 0x01}; // error: command not supported
        }
    }
}
