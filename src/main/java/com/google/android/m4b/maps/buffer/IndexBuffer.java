/*
 * Collects 16-bit vertex indices for glDrawElements, either in one short array or, once capacity
 * reaches 2048 and the buffer may grow, in ShortArrayPool chunks of 2048 indices. Each add writes
 * at position and then calls flushIfFull, which moves to the next chunk through syncPool. draw
 * builds a native-order ShortBuffer on first use and drops the staged indices. flush runs the bind
 * hook and resets the buffer for reuse.
 */
package com.google.android.m4b.maps.buffer;

import android.opengl.GLES20;
import android.util.Log;

import com.google.android.m4b.maps.gl.GlState;
import com.google.android.m4b.maps.pool.ShortArrayPool;
import com.google.android.m4b.maps.util.Log2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class IndexBuffer {
    protected ShortArrayPool pool;
    protected short[] indices;
    protected int byteSize = 0;
    /**
     * Total indices added across all chunks; position only counts within the current chunk.
     */
    int count;
    ShortBuffer shortBuffer;
    int position;
    protected int capacity;
    private boolean fixedSize;

    public IndexBuffer(int capacity) {
        this(capacity, false);
    }

    public IndexBuffer(int capacity, boolean fixedSize) {
        this.fixedSize = fixedSize;
        this.capacity = capacity;
        reset();
    }

    public int getCount() {
        return count;
    }

    public void addIndex(int index) {
        // The cast keeps the low 16 bits and GL reads them unsigned, so 40000 comes back as 40000
        // but 70000 becomes 4464.
        indices[position++] = (short) index;
        count++;
        flushIfFull();
    }

    /**
     * Appends limit shorts from source starting at offset. With a pool the copy is cut at each
     * 2048 boundary: at position 2000 with limit 100 it copies 48, moves to the next chunk, then
     * copies 52.
     */
    private void copyShorts(short[] source, int offset, int limit) {
        if (pool == null) {
            System.arraycopy(source, offset, indices, position, limit);
            position += limit;
        } else {
            int i = offset;
            while (i < offset + limit) {
                int length = Math.min(offset + limit - i, 2048 - position);
                System.arraycopy(source, i, indices, position, length);
                i += length;
                position += length;
                flushIfFull();
            }
        }
        count += limit;
    }

    private void flushIfFull() {
        // 2048 is the chunk length; without a pool syncPool does nothing.
        if (position >= 2048) {
            syncPool();
        }
    }

    /**
     * Creates storage on first use. On reuse a pooled buffer goes back to its first chunk, while a
     * plain array is kept and overwritten from index 0.
     */
    private void reset() {
        position = 0;
        if (indices == null) {
            if (capacity >= 2048 && !fixedSize) {
                pool = new ShortArrayPool(capacity);
                syncPool();
            } else {
                indices = new short[capacity];
            }
        } else if (pool != null) {
            pool.reset();
            syncPool();
        }
        count = 0;
        shortBuffer = null;
    }

    public void addTriangle(int a, int b, int c) {
        indices[position++] = (short) a;
        indices[position++] = (short) b;
        indices[position++] = (short) c;
        count += 3;
        flushIfFull();
    }

    /**
     * Emits two triangles, (i, j, k) and (k, j, l), which share the edge j–k.
     */
    public void addQuad(int i, int j, int k, int l) {
        indices[position++] = (short) i;
        indices[position++] = (short) j;
        indices[position++] = (short) k;
        indices[position++] = (short) k;
        indices[position++] = (short) j;
        indices[position++] = (short) l;
        count += 6;
        flushIfFull();
    }

    /**
     * bind runs first so a subclass can free its GL object before the indices restart at zero.
     */
    public void flush(GlState glState) {
        bind(glState);
        reset();
    }

    public void bind(GlState glState) {
    }

    public void draw(GlState glState, int mode) {
        if (shortBuffer == null) {
            allocate(glState);
        }
        // Two bytes per index.
        byteSize = shortBuffer.limit() * 2;
        glState.getGl().glDrawElements(mode, count, GLES20.GL_UNSIGNED_SHORT, shortBuffer);
    }

    public void append(IndexBuffer other, int offset, int limit) {
        // The single-array copy is used only when the source has no pool or fewer than 2048
        // indices, and the target has no pool or enough room left in its current chunk.
        boolean otherBufferJVM = other.pool == null || other.count < 2048;
        boolean thisBufferJVM = pool == null || position + limit <= 2048;
        if (otherBufferJVM && thisBufferJVM) {
            System.arraycopy(other.indices, offset, indices, position, limit);
            position += limit;
            count += limit;
            if (position >= 2048 && pool != null) {
                syncPool();
            }
        } else if (other.pool == null) {
            copyShorts(other.indices, offset, limit);
        } else {
            // Syncs the source pool if its current chunk has filled, before its chunks are read
            // directly.
            other.flushIfFull();
            // Pool chunks hold 2048 indices each.
            int group = offset >> 11;
            // Splits offset into a chunk and a position within it: offset 5000 gives chunk 2 at
            // 904, so 1144 indices come from that chunk before the loop moves on to the next chunk
            // at 0.
            offset &= 2047;
            while (limit > 0) {
                int copied = Math.min(2048 - offset, limit);
                copyShorts(other.pool.getChunk(group), offset, copied);
                group++;
                limit -= copied;
                offset = 0;
            }
        }
    }

    public void addPair(short a, short b) {
        indices[position++] = a;
        indices[position++] = b;
        count += 2;
        flushIfFull();
    }

    public void addShortTriangle(short a, short b, short c) {
        indices[position++] = a;
        indices[position++] = b;
        indices[position++] = c;
        count += 3;
        flushIfFull();
    }

    /**
     * pool.advance receives the count written in the current chunk; indices and position then
     * follow the chunk the pool reports.
     */
    protected void syncPool() {
        if (pool != null) {
            pool.advance(position);
            indices = (short[]) pool.chunk;
            position = pool.chunkOffset;
        }
    }

    public void ensureCapacity(int newCapacity) {
        if (newCapacity > capacity) {
            // Grows at least by doubling: asking a capacity of 1000 for 1500 gives 2000, which is
            // pooled and copies the position indices already written.
            newCapacity = Math.max(newCapacity, 2 * capacity);
            if (pool != null) {
                pool.ensureCapacity(newCapacity);
            } else if (newCapacity >= 2048 && !fixedSize) {
                pool = new ShortArrayPool(newCapacity);
                pool.copyFrom(indices, position);
                indices = (short[]) pool.chunk;
                position = pool.chunkOffset;
            } else {
                if (fixedSize)
                    if (Log2.isLoggable("IndexBuffer", 5))
                        Log.w("IndexBuffer", "Attempt to grow fixed size buffer");
                short[] newIndices = new short[newCapacity];
                System.arraycopy(indices, 0, newIndices, 0, position);
                indices = newIndices;
            }
            capacity = newCapacity;
        }
    }

    public int getByteSize() {
        return byteSize;
    }

    public void reserve(int count) {
        // The count is relative, making room for that many more indices beyond those already
        // added.
        ensureCapacity(this.count + count);
    }

    public void release(GlState glState) {
        bind(glState);
        if (pool != null) {
            pool.release();
            pool = null;
        }
        indices = null;
    }

    public int getMemorySize() {
        int bytes = 8 * 4;
        // Two bytes per short, plus 16 for an array header.
        if (pool != null) bytes += pool.getAllocatedLength() * 2;
        else if (indices != null) bytes += 16 + indices.length * 2;
        if (shortBuffer != null) bytes += shortBuffer.capacity() * 2;
        return bytes;
    }

    protected void allocate(GlState glState) {
        ByteBuffer byteBuffer = glState.getBufferAllocator().allocate(count * 2);
        // Native byte order so GL reads each short the way the device stores it.
        byteBuffer.order(ByteOrder.nativeOrder());
        shortBuffer = byteBuffer.asShortBuffer();
        if (pool == null) {
            shortBuffer.put(indices, 0, count);
        } else {
            syncPool();
            pool.writeTo(shortBuffer);
            pool.release();
            pool = null;
        }
        ((Buffer) shortBuffer).position(0);
        // The staged array is dropped once the ShortBuffer holds the indices.
        indices = null;
    }
}
