package com.google.android.m4b.maps.pool;

/**
 * Receives the chunks of a ByteArrayPool in order, each with the number of bytes it holds.
 */
public interface ByteChunkConsumer {
    /**
     * The bytes start at index 0. The array may be longer than that.
     */
    void accept(byte[] source, int bytes);
}
