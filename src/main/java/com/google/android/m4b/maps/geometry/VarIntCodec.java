/*
 * Encodes ints as base-128 varints: seven bits per byte, least significant group first, with the
 * high bit set on every byte except the last. Negative values are written as their unsigned 32-bit
 * form in five bytes, and readVarInt rebuilds them from those same five bytes.
 */
package com.google.android.m4b.maps.geometry;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class VarIntCodec {
    public static int readVarInt(DataInput in) throws IOException {
        // DataInput.readUnsignedByte throws EOFException if the stream ends in the middle of a
        // value.
        int current = in.readUnsignedByte();
        if (current < 128) {
            return current;
        }
        int result = current & 127;
        current = in.readUnsignedByte();
        result |= (current & 127) << 7;
        if (current < 128) {
            return result;
        }
        current = in.readUnsignedByte();
        result |= (current & 127) << 14;
        if (current < 128) {
            return result;
        }
        current = in.readUnsignedByte();
        result |= (current & 127) << 21;
        if (current < 128) {
            return result;
        }
        current = in.readUnsignedByte();
        // The fifth byte lands at bit 28, so any of its bits above the fourth fall off the int.
        // The five bytes 255, 255, 255, 255, 15 decode back to -1.
        result |= (current & 127) << 28;
        if (current < 128) {
            return result;
        }
        // Skip the remaining continuation bytes.
        while (current >= 128) {
            current = in.readUnsignedByte();
        }
        return result;
    }

    public static void writeVarInt(DataOutput out, int value) throws IOException {
        if (value < 0) {
            // Adding 2^32 gives the unsigned value. Its top group, v >> 28, is at most 15, so the
            // fifth byte carries no continuation bit.
            long v = ((long) value) + 4294967296L;
            out.write((int) (128 | v));
            out.write((int) ((v >> 7) | 128));
            out.write((int) ((v >> 14) | 128));
            out.write((int) ((v >> 21) | 128));
            out.write((int) (v >> 28));
        } else if (value < 128) {
            out.write(value);
        } else {
            if (value < 16384) {
                // DataOutput.write keeps only the low eight bits, so 128 | value gives the low
                // seven bits plus the continuation flag; 300 is written as 172, 2.
                out.write(128 | value);
                out.write(value >> 7);
                return;
            }
            int nextValue;
            if (value < 2097152) {
                out.write(128 | value);
                out.write((value >> 7) | 128);
                nextValue = value >> 14;
            } else if (value < 268435456) {
                out.write(128 | value);
                out.write((value >> 7) | 128);
                out.write((value >> 14) | 128);
                nextValue = value >> 21;
            } else {
                out.write(128 | value);
                out.write((value >> 7) | 128);
                out.write((value >> 14) | 128);
                out.write((value >> 21) | 128);
                nextValue = value >> 28;
            }
            out.write(nextValue);
        }
    }
}
