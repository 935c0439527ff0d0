/*
 * Stages RGBA colors, four bytes each, in a plain byte array or, for large growable buffers, in
 * ByteArrayPool chunks, then copies them into a ByteBuffer that glColorPointer reads. The fill
 * methods write at offset and call syncData once a chunk fills. allocate sizes the ByteBuffer from
 * elementCount, and finish copies the staged bytes in, directly or chunk by chunk through a
 * ColorBufferWriter. The base bind does nothing; release calls it as a hook for subclasses that
 * own GL objects.
 */
package com.google.android.m4b.maps.buffer;

import android.opengl.GLES20;
import android.util.Log;

import com.google.android.m4b.maps.gl.GlState;
import com.google.android.m4b.maps.pool.ByteArrayPool;
import com.google.android.m4b.maps.util.Log2;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ColorBuffer {
    /**
     * Filled lazily by allocate, so it stays null until the first setColorPointer.
     */
    ByteBuffer byteBuffer;
    protected byte[] data;
    protected ByteArrayPool pool;
    /**
     * Number of colors written so far; allocate uses it times four as the byte length.
     */
    protected int elementCount;
    /**
     * Write index into data; with a pool it is the offset within the current chunk.
     */
    private int offset;
    private int capacity;
    private int alpha = 0;
    protected int size = 0;
    private boolean fixedSize;

    /**
     * Copies the staged bytes into byteBuffer, then sets the limit and rewinds so GL reads from
     * byte 0. With releaseData the staging storage is dropped, so any later fill needs new storage
     * first.
     */
    protected final void finish(int limit, boolean releaseData) {
        if (pool == null) {
            writeBytes(data, limit);
        } else {
            // Hands the current write offset to the pool before the pool is read chunk by chunk.
            syncData();
            pool.writeTo(new ColorBufferWriter(this));
        }

        ((Buffer) byteBuffer).limit(limit);
        ((Buffer) byteBuffer).position(0);

        if (releaseData) {
            if (pool != null) {
                pool.release();
                pool = null;
            }
            data = null;
        }
    }

    // Blends each byte toward 255 by alpha before copying it out.
    final void writeBytes(byte[] buffer, int length) {
        int i;
        if (alpha > 0) {
            for (i = 0; i < length; i++) {
                int original = buffer[i] & 0xFF;
                int combined = alpha + (255 - alpha) * original / 255;
                byteBuffer.put((byte) combined);
            }
        } else {
            byteBuffer.put(buffer, 0, length);
        }
    }

    public void bind(GlState glState) {
    }

    public ColorBuffer(int colors) {
        this(colors, false);
    }

    public ColorBuffer(int colors, boolean fixedSize) {
        this.fixedSize = fixedSize;
        this.capacity = colors;
        offset = 0;
        if (data == null) {
            int size = colors * 4;
            // 4096 bytes is 1024 colors; smaller or fixed-size buffers use one array.
            if (size >= 4096 && !fixedSize) {
                pool = new ByteArrayPool(size);
                syncData();
            } else {
                data = new byte[size];
            }
        } else if (pool != null) {
            pool.reset();
            syncData();
        }

        elementCount = 0;
        byteBuffer = null;
    }

    public int getMemorySize() {
        // A fixed 32 bytes for the object itself, plus the staging storage and the GL-side copy.
        int bytes = 8 * 4;
        if (pool != null) bytes += pool.getAllocatedLength();
        else if (data != null) bytes += 16 + data.length;
        if (byteBuffer != null) bytes += byteBuffer.capacity();
        return bytes;
    }

    /**
     * pool.advance receives the bytes written in the current chunk, and data and offset then
     * switch to the chunk the pool reports; without a pool nothing changes.
     */
    private final void syncData() {
        if (pool != null) {
            pool.advance(offset);
            data = (byte[]) pool.chunk;
            offset = pool.chunkOffset;
        }
    }

    public final int getSize() {
        return size;
    }

    public final void ensureCapacity(int capacity) {
        if (capacity > this.capacity) {
            // Grows at least by doubling: a capacity of 600 asked to hold 700 becomes 1200 colors,
            // or 4800 bytes, which moves into a pool and copies the offset bytes already written.
            capacity = Math.max(capacity, this.capacity * 2);
            int size = capacity * 4;
            if (pool == null) {
                if (size >= 4096 && !fixedSize) {
                    pool = new ByteArrayPool(size);
                    pool.copyFrom(data, offset);
                    data = (byte[]) pool.chunk;
                    offset = pool.chunkOffset;
                } else {
                    if (fixedSize)
                        if (Log2.isLoggable("ColorBuffer", 5))
                            Log.w("ColorBuffer", "Attempt to grow fixed size buffer");
                    byte[] newData = new byte[size];
                    System.arraycopy(data, 0, newData, 0, offset);
                    data = newData;
                }
            } else {
                pool.ensureCapacity(size);
            }
            this.capacity = capacity;
        }
    }

    public final void fillInt(int v, int count) {
        // Splits v into bytes from high to low, so 0x11223344 is written as 11 22 33 44.
        byte b1 = (byte) (v >>> 24);
        byte b2 = (byte) (v >>> 16);
        byte b3 = (byte) (v >>> 8);
        byte b4 = (byte) v;
        for (int i = 0; i < count; i++) {
            data[offset++] = b1;
            data[offset++] = b2;
            data[offset++] = b3;
            data[offset++] = b4;
            // Once 4096 bytes sit in the current chunk, syncData moves writing to the next pool
            // chunk; without a pool it just returns.
            if (offset >= 4096) {
                syncData();
            }
        }
        elementCount += count;
    }

    public final void fillIntReversed(int v, int count) {
        byte b1 = (byte) (v >>> 24);
        byte b2 = (byte) (v >>> 16);
        byte b3 = (byte) (v >>> 8);
        byte b4 = (byte) v;
        for (int i = 0; i < count; i++) {
            // Rotates the top byte to the end, so 0x11223344 is written as 22 33 44 11.
            data[offset++] = b2;
            data[offset++] = b3;
            data[offset++] = b4;
            data[offset++] = b1;
            if (offset >= 4096) {
                syncData();
            }
        }
        elementCount += count;
    }

    public final void release(GlState glState) {
        // Lets a subclass free its GL object before the client storage is dropped.
        bind(glState);
        if (pool != null) {
            pool.release();
            pool = null;
        }
        data = null;
    }

    public void setColorPointer(GlState glState) {
        if (byteBuffer == null) {
            allocate(glState);
        }
        // Records the byte count handed to GL: four unsigned bytes per color, with stride 0 for
        // tightly packed colors.
        size = byteBuffer.limit();
        glState.getGl().glColorPointer(4, GLES20.GL_UNSIGNED_BYTE, 0, byteBuffer);
    }

    protected void allocate(GlState glState) {
        // Four bytes per color; finish is passed true, so the staged copy is freed once the
        // ByteBuffer holds it.
        int size = 1 * elementCount * 4;
        byteBuffer = glState.getBufferAllocator().allocate(size);
        finish(size, true);
    }
}
