package com.google.android.m4b.maps.pool;

import java.nio.ShortBuffer;

/**
 * Shorts in chunks of 2048.
 */
public final class ShortArrayPool extends ChunkedArrayPool {
    public ShortArrayPool(int capacity) {
        super(2048, capacity);
    }

    @Override
    final Object newArray(int length) {
        return new short[length];
    }

    public short[] getChunk(int index) {
        return (short[]) chunkAt(index);
    }

    /**
     * Puts the filled chunks into the buffer in order, the last one up to chunkOffset.
     */
    public void writeTo(ShortBuffer buffer) {
        // The buffer needs room for filledChunks × 2048 + chunkOffset shorts, or put throws
        // BufferOverflowException.
        for (int i = 0; i < filledChunks(); i++) {
            buffer.put(getChunk(i), 0, chunkSize());
        }
        buffer.put((short[]) chunk, 0, chunkOffset);
    }
}
