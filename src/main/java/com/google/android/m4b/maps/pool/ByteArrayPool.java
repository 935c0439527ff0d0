package com.google.android.m4b.maps.pool;

/**
 * Bytes in chunks of 4096.
 */
public final class ByteArrayPool extends ChunkedArrayPool {
    public ByteArrayPool(int capacity) {
        super(4096, capacity);
    }

    @Override
    final Object newArray(int length) {
        return new byte[length];
    }

    /**
     * Hands the filled chunks to the consumer in order, the last one up to chunkOffset.
     */
    public void writeTo(ByteChunkConsumer consumer) {
        // Full chunks give chunkSize bytes each, not their allocated length. Their spare tail
        // holds only overflow that advance has already carried on.
        for (int i = 0; i < filledChunks(); i++) {
            consumer.accept((byte[]) chunkAt(i), chunkSize());
        }
        // The current chunk is always passed, with 0 bytes when it is empty.
        consumer.accept((byte[]) chunk, chunkOffset);
    }
}
