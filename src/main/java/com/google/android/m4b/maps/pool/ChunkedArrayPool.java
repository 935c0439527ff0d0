package com.google.android.m4b.maps.pool;

import java.util.ArrayList;

/**
 * Storage in fixed-size chunks, so a growing buffer never copies what it already holds. The
 * writer fills chunk from chunkOffset and reports its position through advance; a position at or
 * past the chunk size moves to the next chunk, carrying the elements written past the end. Each
 * array has a few spare elements for that overflow.
 */
abstract class ChunkedArrayPool {
    /**
     * A writer may run up to 16 elements past chunkSize before calling advance.
     */
    private static final int SPARE = 16;

    private final int chunkSize;
    private final ArrayList<Object> chunks = new ArrayList<Object>();
    private int chunkIndex;
    public Object chunk;
    public int chunkOffset;

    ChunkedArrayPool(int chunkSize, int capacity) {
        this.chunkSize = chunkSize;
        // At least one chunk, since reset reads chunks.get(0).
        ensureCapacity(Math.max(capacity, 1));
        reset();
    }

    abstract Object newArray(int length);

    final int filledChunks() {
        return chunkIndex;
    }

    final int chunkSize() {
        return chunkSize;
    }

    final Object chunkAt(int index) {
        return chunks.get(index);
    }

    /**
     * The position is the write index in the current chunk and must not exceed chunkSize + 16.
     * Example with 2048: position 2050 moves to the next chunk, copying elements 2048 and 2049 to
     * its start, and chunkOffset becomes 2.
     */
    public final void advance(int position) {
        if (position < chunkSize) {
            chunkOffset = position;
            return;
        }
        Object full = chunk;
        chunkIndex++;
        // A new array is made only past the last chunk; chunks kept by reset are reused.
        if (chunkIndex == chunks.size()) {
            chunks.add(newArray(chunkSize + SPARE));
        }
        chunk = chunks.get(chunkIndex);
        chunkOffset = position - chunkSize;
        System.arraycopy(full, chunkSize, chunk, 0, chunkOffset);
    }

    public final void ensureCapacity(int capacity) {
        while (chunks.size() * chunkSize < capacity) {
            chunks.add(newArray(chunkSize + SPARE));
        }
    }

    /**
     * Empties the pool and keeps its chunks for refilling.
     */
    public final void reset() {
        chunkIndex = 0;
        chunkOffset = 0;
        chunk = chunks.get(0);
    }

    /**
     * After this, chunk is null, and reset needs ensureCapacity first because it reads
     * chunks.get(0).
     */
    public final void release() {
        chunks.clear();
        chunk = null;
        chunkIndex = 0;
        chunkOffset = 0;
    }

    public final int getAllocatedLength() {
        // This includes the spare elements: 3 chunks of shorts give 3 × 2064 = 6192.
        return chunks.size() * (chunkSize + SPARE);
    }

    /**
     * Replaces the contents with the first length elements of source.
     */
    public final void copyFrom(Object source, int length) {
        // Allocates up front, then writes from chunk 0.
        ensureCapacity(length);
        reset();
        for (int copied = 0; copied < length; ) {
            int count = Math.min(chunkSize, length - copied);
            System.arraycopy(source, copied, chunk, 0, count);
            copied += count;
            // A full chunk moves on with nothing carried. For example, 5000 bytes leave one full
            // chunk and chunkOffset 904.
            advance(count);
        }
    }
}
