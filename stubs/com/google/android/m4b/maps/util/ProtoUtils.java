// Plain stand-in of an absent map SDK class: writes and reads messages on a server request's streams; with no server, nothing is written and an empty message is read.
package com.google.android.m4b.maps.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ProtoUtils {
    public static final ProtoUtils INSTANCE = new ProtoUtils();

    /** Reads one message of a type from a response stream. */
    public interface Parser<T> {
        T parseFrom(DataInputStream in) throws IOException;
    }

    private ProtoUtils() {
    }

    public static void writeMessage(DataOutputStream out, Object message) {
    }

    public <T> T readMessage(Parser<T> parser, DataInputStream in) throws IOException {
        return parser.parseFrom(in);
    }
}
